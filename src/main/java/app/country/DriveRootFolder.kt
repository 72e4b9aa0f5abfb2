package app.country

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.api.services.drive.model.File

private const val FOLDER_MIME_TYPE = "application/vnd.google-apps.folder"
private const val ROOT_FOLDER_KEY = "drive_root_folder_id"

/**
 * The id of the account's "PPOS" folder in its Drive root: the cached `drive_root_folder_id` while
 * Drive still has that folder, else the folder found by name, else a new one; the id is cached.
 */
fun resolveImageFolderId(context: Context, account: GoogleSignInAccount?): String {
    val driveClient = DriveImageHelper.buildDriveClient(context, account)
    val prefs = context.getSharedPreferences(DriveImageHelper.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
    val cached = prefs.getString(ROOT_FOLDER_KEY, null)?.takeIf { it.isNotBlank() }
    // A failed lookup of the cached folder yields no root folder.
    val cachedFolder = cached?.let { id -> runCatching { driveClient.files().get(id).setFields("id, trashed").execute() }.getOrNull() }
    if (cachedFolder != null && cachedFolder.trashed != true) return cachedFolder.id
    val name = "PPOS".replace("'", "\\'")
    val parent = "root".replace("'", "\\'")
    val found = driveClient.files().list()
        .setQ("name = '$name' and '$parent' in parents and mimeType = '$FOLDER_MIME_TYPE' and trashed = false")
        .setSpaces("drive")
        .setFields("files(id)")
        .execute().files.orEmpty().firstOrNull()
    val folderId = found?.id ?: driveClient.files()
        .create(File().setName("PPOS").setMimeType(FOLDER_MIME_TYPE).setParents(listOf("root")))
        .setFields("id")
        .execute().id
    prefs.edit().putString(ROOT_FOLDER_KEY, folderId).apply()
    return folderId
}
