package app.country

import android.net.Uri

/** A file for the camera to write a photo into: its content [uri] and its [path] (also [tempFilePath]). */
class CaptureOutput(@JvmField val uri: Uri, @JvmField val path: String) {
    @JvmField val tempFilePath: String = path
}
