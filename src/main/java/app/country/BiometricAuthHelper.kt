package app.country

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ixsalia.app.R

/**
 * The app lock: a biometric prompt opens a session that ends after [SESSION_TIMEOUT_MS] without a
 * touch; then [authRequired] is set and the next touch prompts again.
 */
object BiometricAuthHelper {
    private const val SESSION_TIMEOUT_MS = 5 * 60 * 1000L
    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable { authRequired = true }

    @JvmStatic var authRequired = false
    @JvmStatic var authInProgress = false

    @JvmStatic
    fun authenticate(activity: FragmentActivity, onSuccess: () -> Unit, onFailure: (Any?) -> Any?) {
        // A device without an enrolled biometric can't be locked this way: the session opens at once.
        if (BiometricManager.from(activity).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) != BiometricManager.BIOMETRIC_SUCCESS) {
            startSession()
            onSuccess()
            return
        }
        val prompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                startSession()
                onSuccess()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                authRequired = true
                onFailure(errString)
            }
        })
        prompt.authenticate(
            BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.app_name))
                .setNegativeButtonText(activity.getString(android.R.string.cancel))
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_WEAK)
                .build()
        )
    }

    private fun startSession() {
        authInProgress = true
        authRequired = false
        scheduleSessionTimeout()
    }

    @JvmStatic
    fun scheduleSessionTimeout() {
        handler.removeCallbacks(timeout)
        handler.postDelayed(timeout, SESSION_TIMEOUT_MS)
    }

    /** The next start opens without a prompt, once (a restart from inside the app). */
    @JvmStatic
    fun markSkipAuthOnNextStart(context: Context) {
        context.getSharedPreferences("session_prefs", Context.MODE_PRIVATE).edit()
            .putBoolean("skip_auth_on_next_start", true)
            .commit()
    }

    @JvmStatic
    fun reset(context: Context) {
        handler.removeCallbacks(timeout)
        authInProgress = false
        authRequired = false
        markSkipAuthOnNextStart(context)
    }
}
