/*
 * Puts a product's local JPEG on Drive and returns the resulting Drive file ID. First it checks
 * the input, then builds a client and finds the target folder. It either replaces the content of
 * an existing file or creates a new one in that folder.
 */
package app.country

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.api.client.http.FileContent
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.imageFileName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class DriveImageUploader(private val context: Context, private val product: Product) {

    suspend fun upload(): String {
        val localImagePath = product.localImagePath?.takeUnless { it.isBlank() }
            ?: throw IllegalArgumentException("Product has no local image path")
        val imageFile = File(localImagePath)
        require(imageFile.exists()) { "Local image file does not exist" }
        // These checks run before any network call: a missing or blank path, a missing file, or an
        // ID of zero or less fails with IllegalArgumentException.
        require(product.id > 0) { "Product has no persisted database ID" }

        val client = DriveImageHelper.buildDriveClient(context, GoogleSignIn.getLastSignedInAccount(context))
        val account = GoogleSignIn.getLastSignedInAccount(context)
        val rootFolderId: String = withContext(Dispatchers.IO) { resolveImageFolderId(context, account) }
        val fileName = product.imageFileName()

        val metadata = com.google.api.services.drive.model.File().setName(fileName).setParents(listOf(rootFolderId))
        // The update metadata has no parents, so an updated file keeps its current location and
        // only its name and content change.
        val updateMetadata = com.google.api.services.drive.model.File().setName(fileName)
        val content = FileContent("image/jpeg", imageFile)

        val existingFileId = product.driveFileId?.takeUnless { it.isBlank() }
        // Any failure while fetching the stored ID, such as a deleted file, becomes null, so the
        // code falls back to the name search instead of failing.
        val existingFile = existingFileId?.let { fileId ->
            runCatching { client.files().get(fileId).execute() }.getOrNull()
        }
        // Single quotes are backslash-escaped because the values are placed inside quoted literals
        // in the Drive query; a name such as O'Brien becomes O\'Brien.
        val escapedName = fileName.replace("'", "\\'")
        val escapedFolder = rootFolderId.replace("'", "\\'")
        val sameName = client.files().list()
            .setQ("name = '$escapedName' and '$escapedFolder' in parents and trashed = false")
            .setSpaces("drive")
            .setFields("files(id)")
            .execute().files.orEmpty().firstOrNull()
        // The product's own file, else one of the same name in the folder, gets the new content.
        val target = existingFile ?: sameName
        return if (target != null) {
            client.files().update(target.id, updateMetadata, content).setFields("id")
                .apply { mediaHttpUploader.isDirectUploadEnabled = true }.execute().id
        } else {
            client.files().create(metadata, content).setFields("id")
                .apply { mediaHttpUploader.isDirectUploadEnabled = true }.execute().id
        }
    }
}
