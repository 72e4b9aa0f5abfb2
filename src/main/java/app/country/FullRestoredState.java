/*
 * BackupResult reporting whether a full restore succeeded. Equality, hash and text depend only on
 * the success flag, so any two results with the same flag are equal.
 */
package app.country;

import app.database.BackupResult;

public final class FullRestoredState extends BackupResult {
    public final boolean success;

    public FullRestoredState(boolean success) {
        this.success = success;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof FullRestoredState) && this.success == ((FullRestoredState) obj).success;
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.success);
    }

    @Override
    public final String toString() {
        return "FullRestored(success=" + this.success + ")";
    }
}
