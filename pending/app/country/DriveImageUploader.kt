package app.country

import android.content.Context
import com.ixsalia.app.data.db.entity.Product
import com.ixsalia.app.data.db.entity.imageFileName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class DriveImageUploader(private val context: Context, private val product: Product) {

    suspend fun upload(): Nothing {
        // Each precondition below throws IllegalArgumentException before any Drive call.
        val localImagePath = product.localImagePath?.takeUnless { it.isBlank() }
            ?: throw IllegalArgumentException("Product has no local image path")
        val imageFile = File(localImagePath)
        require(imageFile.exists()) { "Local image file does not exist" }
        require(product.id > 0) { "Product has no persisted database ID" }

        val client = DriveImageHelper.buildDriveClient(context, D.j_2.q(context))
        val account = D.j_2.q(context)
        // Folder lookup runs on the IO dispatcher.
        val rootFolderId: String = withContext(Dispatchers.IO) { resolveImageFolderId(context, account) }
        val fileName = product.imageFileName()

        f4.b_2().d = listOf(rootFolderId)
        f4.b_2()
        g2.p_2(imageFile)

        // A blank stored id counts as none, and a failed lookup of the old file yields null.
        val existingFileId = product.driveFileId?.takeUnless { it.isBlank() }
        val existingFile = existingFileId?.let { fileId ->
            runCatching { e4.b_2(C4.d_2(client, 28), fileId).e() as f4.b_2 }.getOrNull()
        }
        // Backslash-escape single quotes so names can sit inside a quoted query value.
        val escapedName = fileName.replace("'", "\\'")
        val escapedFolder = rootFolderId.replace("'", "\\'")
        e4.a(client, "GET", "files", null, f4.c_2::class.java, 1).e()
        throw ClassCastException()
    }
}
