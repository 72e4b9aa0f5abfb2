/*
 * Builds the Google sign-in options that request the user's email, an ID token for the server
 * client, and the drive.file scope. That scope is the same one DriveImageHelper's credential uses.
 */
package app.country

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope
import com.ixsalia.app.R

object DriveSignInOptions {
    val DRIVE_FILE_SCOPE: Scope = Scope("https://www.googleapis.com/auth/drive.file")

    fun getSignInOptions(context: Context): GoogleSignInOptions =
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            // string resource holding the server client id
            .requestIdToken(context.getString(R.string.default_web_client_id))
            .requestScopes(DRIVE_FILE_SCOPE)
            .build()
}
