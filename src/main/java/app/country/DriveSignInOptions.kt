package app.country

import android.content.Context
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.Scope

object DriveSignInOptions {
    /**
     * Must match DriveImageHelper.DRIVE_FILE_SCOPE so the granted scope covers the Drive client.
     */
    val DRIVE_FILE_SCOPE: Scope = Scope("https://www.googleapis.com/auth/drive.file")

    fun getSignInOptions(context: Context): GoogleSignInOptions =
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            // string resource holding the server client id
            .requestIdToken(context.getString(2131951807))
            .requestScopes(DRIVE_FILE_SCOPE)
            .build()
}
