package devicesetup

import com.ixsalia.app.ui.setup.DeviceSetupActivity
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.tasks.await

/**
 * Выходит из Firebase и Google, отзывает доступ и снова запускает вход через Google.
 */
suspend fun DeviceSetupActivity.signOut() {
    // Firebase sign-out runs first and is not wrapped in a try.
    FirebaseAuth.getInstance().signOut()
    // Failures of sign-out and revoke are ignored, so the sign-in prompt still launches.
    try {
        googleSignInClient.signOut().await()
    } catch (_: Exception) {
        // ошибка выхода игнорируется
    }
    try {
        googleSignInClient.revokeAccess().await()
    } catch (_: Exception) {
        // ошибка отзыва доступа игнорируется
    }
    signInLauncher.launch(googleSignInClient.signInIntent)
}
