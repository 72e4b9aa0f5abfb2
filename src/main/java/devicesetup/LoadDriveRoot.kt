package devicesetup

import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.ixsalia.app.ui.setup.DeviceSetupActivity

/**
 * Finds the account's Drive "PPOS" folder (`app.country.LoadDriveRootCoroutine`, still pending with
 * the Drive images). Until it joins, Drive counts as not reached and setup ends with that notice.
 */
@Suppress("UnusedReceiverParameter", "UNUSED_PARAMETER", "RedundantSuspendModifier")
suspend fun DeviceSetupActivity.loadDriveRoot(account: GoogleSignInAccount): Unit =
    throw UnsupportedOperationException("pending")
