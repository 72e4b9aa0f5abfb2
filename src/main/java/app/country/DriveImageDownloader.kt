/*
 * Downloads a Drive file's bytes into memory and returns them, or null when the file ID can't be
 * worked out or nothing was received. It gets its client from DriveImageHelper for the last
 * signed-in account.
 */
package app.country

import android.content.Context
import android.util.Log
import com.google.api.client.googleapis.media.MediaHttpDownloader
import java.io.ByteArrayOutputStream

class DriveImageDownloader(private val context: Context, private val fileId: String) {

    suspend fun download(): ByteArray? {
        // Accepts a bare ID or a Drive URL; any input that DriveImageHelper.extractFileId can't
        // reduce to an ID ends the call with null before any network work.
        val actualFileId = DriveImageHelper.extractFileId(fileId) ?: return null
        val driveClient = DriveImageHelper.buildDriveClient(context, com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(context))
        val imageStream = ByteArrayOutputStream()
        val request = driveClient.files().get(actualFileId)
        // download in chunks of 32 MiB through the media downloader
        request.mediaHttpDownloader.chunkSize = MediaHttpDownloader.MAXIMUM_CHUNK_SIZE
        request.executeMediaAndDownloadTo(imageStream)
        // A failure of this permissions call is only logged and never stops the bytes from being
        // returned; any exception from the download above is not caught here and reaches the
        // caller.
        val throwable = runCatching {
            driveClient.permissions().list(actualFileId).execute()
        }.exceptionOrNull()
        if (throwable != null) {
            Log.w("DriveImageService", "Could not update Drive image permission for $actualFileId", throwable)
        }
        val bytes = imageStream.toByteArray()
        // An empty body is reported as null, so callers see one signal for "no image".
        return if (bytes.isEmpty()) null else bytes
    }

}
