/*
 * Saves a signed-in Google user to the database and saves store settings with the selected
 * currency. It then records the account e-mail for Drive and checks Drive access through
 * loadDriveRoot. The Boolean result reports only whether that check threw.
 */
package devicesetup

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseUser
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.data.db.entity.GoogleUser
import com.ixsalia.app.ui.setup.DeviceSetupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Сохраняет Google-пользователя и настройки магазина, запоминает e-mail для Google Drive.
 * Возвращает true, если подключиться к Google Drive не удалось.
 */
suspend fun DeviceSetupActivity.saveGoogleUser(
    app: IxsaLiaApp,
    user: FirebaseUser,
    selection: PendingSetupSelection,
    account: GoogleSignInAccount
): Boolean {
    var scopeFailed = false
    app.repository.googleUserDao.upsert(
        GoogleUser(
            uid = user.uid,
            email = user.email.orEmpty(),
            photoUrl = user.photoUrl?.toString().orEmpty()
        )
    )
    saveStoreSettings(app, selection.country?.currency.orEmpty())

    // The Google account e-mail is preferred over the Firebase one. A null or blank e-mail is
    // stored as null.
    val email = account.email ?: user.email
    getSharedPreferences("drive_image_prefs", Context.MODE_PRIVATE)
        .edit()
        .putString("drive_account_email", email?.takeIf { it.isNotBlank() })
        .apply()

    // Any exception from loadDriveRoot is caught and turned into a true result, so it never
    // reaches the caller.
    try {
        withContext(Dispatchers.IO) {
            loadDriveRoot(account)
        }
    } catch (_: Exception) {
        scopeFailed = true
    }
    return scopeFailed
}
