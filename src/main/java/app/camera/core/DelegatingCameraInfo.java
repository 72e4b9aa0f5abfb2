/*
 * Adapts a CameraCaptureResult to the ImageInfo interface by forwarding the tag bundle, timestamp
 * and Exif population to it, while the rotation stays fixed.
 */
package app.camera.core;

import androidx.camera.core.ImageInfo;
import androidx.camera.core.impl.CameraCaptureResult;

import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;

public final class DelegatingCameraInfo implements ImageInfo {
    public final CameraCaptureResult delegate;

    public DelegatingCameraInfo(CameraCaptureResult captureResult) {
        // The capture result is stored without a null check, so a null one only fails once a
        // forwarding method calls into it.
        this.delegate = captureResult;
    }

    @Override
    public TagBundle getTagBundle() {
        return this.delegate.getTagBundle();
    }

    /**
     * Always reports 0 without asking the delegate. The other parts are forwarded.
     */
    @Override
    public int getRotationDegrees() {
        return 0;
    }

    @Override
    public long getTimestamp() {
        return this.delegate.getTimestamp();
    }

    @Override
    public void populateExifData(ExifData.Builder exifBuilder) {
        this.delegate.populateExifData(exifBuilder);
    }
}
