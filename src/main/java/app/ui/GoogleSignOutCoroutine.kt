package app.ui

import android.content.Context
import android.util.Log
import app.country.DriveSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.firebase.auth.FirebaseAuth
import com.ixsalia.app.IxsaLiaApp
import com.ixsalia.app.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

suspend fun MainActivity.googleSignOut() {
    FirebaseAuth.getInstance().signOut()

    val signInClient = GoogleSignIn.getClient(this, DriveSignInOptions.getSignInOptions(this))
    // Failures are only logged, so a network error never stops the local cleanup and restart
    // below.
    try { signInClient.signOut().await() } catch (e: Exception) {
    Log.w("MainActivity", "Google sign-out did not fully complete", e)
}
    try { signInClient.revokeAccess().await() } catch (e: Exception) {
    Log.w("MainActivity", "Google account disconnect did not fully complete", e)
}

    // Without a IxsaLiaApp, returns early and skips the cache, preference resets and restart.
    val app = application as? IxsaLiaApp ?: return
    withContext(Dispatchers.IO) { clearCache(app) }

    getSharedPreferences("drive_image_prefs", Context.MODE_PRIVATE).edit().clear().commit()

    // Reset device setup on sign-out
    getSharedPreferences("activation_prefs", Context.MODE_PRIVATE).edit()
        .putBoolean("device_setup_complete", false).commit()

    // Restarts only after every local reset above is on disk (commit: the restart ends the process).
    restartApp()
}
