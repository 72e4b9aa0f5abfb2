package devicesetup

import app.country.resolveImageFolderId
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.ixsalia.app.ui.setup.DeviceSetupActivity

/** Finds or creates the account's Drive "PPOS" folder and caches its id (`drive_root_folder_id`). */
suspend fun DeviceSetupActivity.loadDriveRoot(account: GoogleSignInAccount) {
    resolveImageFolderId(this, account)
}
