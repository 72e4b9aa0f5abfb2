/*
 * Immutable pair of a camera id string and a camera config Identifier. The constructor rejects
 * null for either field, so equals, hashCode and toString can use both fields without null checks.
 */
package app.camera.core;

import androidx.camera.core.impl.Identifier;

public final class CameraId {
    public final String cameraIdString;
    public final Identifier cameraConfigId;

    public CameraId(String cameraIdString, Identifier cameraConfigId) {
        if (cameraIdString == null) {
            throw new NullPointerException("Null cameraIdString");
        }
        this.cameraIdString = cameraIdString;
        if (cameraConfigId == null) {
            throw new NullPointerException("Null cameraConfigId");
        }
        this.cameraConfigId = cameraConfigId;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equal;
        if (obj == this) {
            return true;
        }
        if (obj instanceof CameraId) {
            CameraId cameraId = (CameraId) obj;
            // Two ids are equal only when both the string and the identifier match by equals, so
            // the same string with a different config is unequal.
            if (!this.cameraIdString.equals(cameraId.cameraIdString) || !this.cameraConfigId.equals(cameraId.cameraConfigId)) {
                equal = false;
            } else {
                equal = true;
            }
            return equal;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The string hash is XORed with 1000003, multiplied by 1000003, then XORed with the
        // identifier hash, so equal pairs always give equal hashes.
        return ((this.cameraIdString.hashCode() ^ 1000003) * 1000003) ^ this.cameraConfigId.hashCode();
    }

    @Override
    public String toString() {
        return "CameraId{cameraIdString=" + this.cameraIdString + ", cameraConfigId=" + this.cameraConfigId + "}";
    }
}
