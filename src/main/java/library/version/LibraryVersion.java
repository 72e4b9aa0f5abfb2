/*
 * Value object pairing a library name with a version, with equals and hashCode over both fields so
 * instances behave as set elements.
 */
package library.version;

/**
 * A class representing a library version.
 */
public final class LibraryVersion {

    public LibraryVersion(String libraryName, String version) {
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    public final String libraryName;
    public final String version;

    public final boolean equals(Object o) {
        return o == this
                || o instanceof LibraryVersion
                && this.libraryName.equals(((LibraryVersion) o).libraryName)
                && this.version.equals(((LibraryVersion) o).version);
    }

    public final int hashCode() {
        // Mixes both hashes with the prime 1000003, letting int multiplication overflow wrap;
        // equal objects get equal hashes because both inputs are the fields equals compares.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    public final String toString() {
        // Output looks like LibraryVersion{libraryName=core, version=1.2}.
        StringBuilder sb = new StringBuilder();
        sb.append("LibraryVersion{");
        sb.append("libraryName=");
        sb.append(this.libraryName);
        sb.append(", ");
        sb.append("version=");
        sb.append(this.version);
        sb.append("}");
        return sb.toString();
    }
}
