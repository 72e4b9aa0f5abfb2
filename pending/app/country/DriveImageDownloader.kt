package app.country

import android.content.Context
import android.util.Log
import java.io.ByteArrayOutputStream

class DriveImageDownloader(private val context: Context, private val fileId: String) {

    suspend fun download(): ByteArray? {
        // A blank value, or a URL with no usable id, makes the download return null before any
        // client is built.
        val actualFileId = DriveImageHelper.extractFileId(fileId) ?: return null
        val mediaFilePart = DriveImageHelper.buildDriveClient(context, D.j_2.q(context))
        val imageStream = ByteArrayOutputStream()
        val factoryGroup = e4.b_2(C4.d_2(mediaFilePart, 28), actualFileId)
        val permissionViewModel = factoryGroup.S
        if (permissionViewModel != null) {
            val asyncstreamfactory = factoryGroup.d()
            // Requires c to be 1 before the first chunk is requested.
            B1.z_2.h(permissionViewModel.c == 1)
            asyncstreamfactory.b("media", "alt")
            // download in chunks of 32 MiB through the media downloader
            while (true) {
                // Inclusive end of a 32 MiB range: a start of 0 gives "bytes=0-33554431".
                val exceptionHandler = permissionViewModel.d + 33554432 - 1L
                val uri = factoryGroup.f
                val request = permissionViewModel.a.e("GET", asyncstreamfactory, null)
                val method = request.b
                if (uri != null) {
                    method.putAll(uri)
                }
                // The Range header is skipped only for an open-ended request from offset 0.
                if (permissionViewModel.d != 0L || exceptionHandler != -1L) {
                    val uri_edit = StringBuilder("bytes=")
                    uri_edit.append(permissionViewModel.d)
                    uri_edit.append("-")
                    if (exceptionHandler != -1L) {
                        uri_edit.append(exceptionHandler)
                    }
                    X3.h.e(uri_edit.toString())
                }
                val responseBody = request.b()
                try {
                    val inputBuf = responseBody.b()
                    val foldamounts = ByteArray(8192)
                    while (true) {
                        val i = inputBuf.read(foldamounts)
                        if (i == -1) {
                            break
                        }
                        imageStream.write(foldamounts, 0, i)
                    }
                } finally {
                    // Runs even if reading fails part way.
                    responseBody.a()
                }
                // The loop repeats while b is positive and stops on the first chunk where it is
                // not.
                val mInputBuf = permissionViewModel.b
                if (mInputBuf > 0) {
                    permissionViewModel.d = 0
                    permissionViewModel.c = 2
                } else {
                    permissionViewModel.d = mInputBuf
                    permissionViewModel.c = 3
                    break
                }
            }
        } else {
            factoryGroup.g("media", "alt")
            z.c_2.l(factoryGroup.f().b(), imageStream, true)
        }
        val throwable = runCatching {
            e4.a(mediaFilePart, "GET", "files/{fileId}/permissions", null, f4.d_2::class.java, 2).e()
            throw ClassCastException()
        }.exceptionOrNull()
        // A failed permission lookup is only logged; the downloaded bytes are still returned.
        if (throwable != null) {
            Log.w("DriveImageService", "Could not update Drive image permission for $actualFileId", throwable)
        }
        val mMemoryPool = imageStream.toByteArray()
        // An empty body is reported as null, the same as a missing file id.
        return if (mMemoryPool.isEmpty()) null else mMemoryPool
    }

}
