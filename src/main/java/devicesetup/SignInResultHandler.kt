/*
 * Handles the result of the Google sign-in activity. On success it reads the account from the
 * returned intent and passes it, with the pending selection, to signInWithGoogle. Each failure
 * path calls updateContinueButton(false) and shows a short toast: a cancelled result, a missing
 * pending selection, an ApiException or a listener failure. All of these except the
 * missing-selection case also clear pendingSetup.
 */
package devicesetup

import android.app.Activity
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.ixsalia.app.R
import com.ixsalia.app.ui.setup.DeviceSetupActivity

/**
 * Обработка результата входа через Google для DeviceSetupActivity.
 */
class SignInResultHandler(
    private val activity: DeviceSetupActivity
) : ActivityResultCallback<ActivityResult>, OnFailureListener {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) {
            activity.pendingSetup = null
            activity.updateContinueButton(false)
            Toast.makeText(
                activity,
                activity.getString(R.string.google_sign_in_required),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // Without a pending selection there is nothing to finish, so a successful sign-in is not
        // acted on.
        val pending = activity.pendingSetup ?: run {
            activity.updateContinueButton(false)
            Toast.makeText(
                activity,
                activity.getString(R.string.google_account_missing),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        try {
            // getResult throws ApiException when the sign-in task failed, and the catch below
            // handles it.
            val googleAccount = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                .getResult(ApiException::class.java)!!
            activity.signInWithGoogle(googleAccount, pending)
        } catch (_: ApiException) {
            activity.pendingSetup = null
            activity.updateContinueButton(false)
            Toast.makeText(
                activity,
                activity.getString(R.string.google_account_missing),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * As a task failure listener, this reacts the same way as a failed sign-in result.
     */
    override fun onFailure(exception: Exception) {
        activity.pendingSetup = null
        activity.updateContinueButton(false)
        Toast.makeText(
            activity,
            activity.getString(R.string.google_account_missing),
            Toast.LENGTH_SHORT
        ).show()
    }
}
