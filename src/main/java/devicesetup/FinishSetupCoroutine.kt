/*
 * Completes device setup after Google sign-in. When both a Firebase user and a Google account are
 * present, it stores them through saveGoogleUser. It then records the chosen device letter,
 * country and currency in activation_prefs and closes the activity with RESULT_OK.
 * FinishSetupCoroutine makes the same call for callers that hold the arguments as fields.
 */
package devicesetup

import android.app.Activity
import android.content.Context
import android.widget.Toast
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.firebase.auth.FirebaseUser
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.R
import com.ixsalia.app.ui.setup.DeviceSetupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * Сохраняет данные входа и выбор настройки, затем закрывает экран с RESULT_OK.
 */
suspend fun DeviceSetupActivity.finishSetup(
    selection: PendingSetupSelection,
    user: FirebaseUser?,
    account: GoogleSignInAccount?
) {
    val app = application as IxsaLiaApp
    // The && chain skips saving, and gives false, if either user or account is null. A true result
    // means the Drive check failed and triggers the toast below.
    val hasGoogleScopeFailure = user != null && account != null && withContext(Dispatchers.IO) {
        saveGoogleUser(app, user, selection, account)
    }
    getSharedPreferences("activation_prefs", Context.MODE_PRIVATE)
        .edit()
        .putString("device_letter", selection.device.uppercase(Locale.ROOT))
        .putString("selected_country", selection.country?.name)
        .putString("selected_currency", selection.country?.currency)
        .putBoolean("device_setup_complete", true)
        .apply()

    // Clearing the pending selection marks it as used before the screen closes.
    pendingSetup = null
    updateContinueButton(false)

    if (hasGoogleScopeFailure) {
        Toast.makeText(this, getString(R.string.setup_complete_google_sync), Toast.LENGTH_LONG).show()
    }

    setResult(Activity.RESULT_OK)
    finish()
}

/** [finishSetup] as the job that a Firebase sign-in result starts (InvoiceCallbacks). */
class FinishSetupCoroutine(
    private val activity: DeviceSetupActivity,
    private val selection: PendingSetupSelection,
    private val user: FirebaseUser?,
    private val account: GoogleSignInAccount?
) {
    suspend fun invoke() = activity.finishSetup(selection, user, account)
}
