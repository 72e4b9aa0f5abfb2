/*
 * Builds its summary once in the constructor, so later changes to the set do not affect
 * versionSummary; config is stored untouched beside it.
 */
package library.version;

import java.util.Iterator;
import java.util.Set;

/**
 * Holds a space-separated "name/version" summary of a set of library versions.
 */
public final class LibraryVersionList {
    public final String versionSummary;
    public final Object config;

    public LibraryVersionList(Set<LibraryVersion> libraryVersions, Object config) {
        this.versionSummary = formatVersions(libraryVersions);
        this.config = config;
    }

    public static String formatVersions(Set<LibraryVersion> libraryVersions) {
        StringBuilder sb = new StringBuilder();
        Iterator iterator = libraryVersions.iterator();

        while (iterator.hasNext()) {
            LibraryVersion version = (LibraryVersion) iterator.next();
            sb.append(version.libraryName);
            sb.append('/');
            sb.append(version.version);
            // A space goes only between entries: {core/1.2, ui/2.0} gives "core/1.2 ui/2.0", and
            // an empty set gives an empty string; order follows the set's iterator.
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }

        return sb.toString();
    }
}
