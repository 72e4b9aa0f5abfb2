package app.country

import android.accounts.Account
import android.content.Context
import android.net.Uri
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.ixsalia.app.data.db.entity.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Collections

object DriveImageHelper {

    const val DRIVE_FILE_SCOPE = "https://www.googleapis.com/auth/drive.file"
    const val SHARED_PREFS_NAME = "drive_image_prefs"
    private const val DRIVE_ACCOUNT_EMAIL_KEY = "drive_account_email"

    /**
     * Accepts a bare id or a URL in ".../d/<id>/..." or "...?id=<id>" form, so
     * ".../file/d/abc/view" gives "abc".
     */
    fun extractFileId(urlOrId: String): String? {
        val trimmed = urlOrId.trim()
        if (trimmed.isEmpty()) return null
        // Anything without a scheme separator is taken as the id unchanged.
        if (!trimmed.contains("://")) return trimmed

        val uri = Uri.parse(trimmed)
        val pathSegments = uri.pathSegments
        val dIndex = pathSegments.indexOf("d")
        if (dIndex >= 0 && dIndex + 1 < pathSegments.size) {
            val id = pathSegments[dIndex + 1]
            return id.takeIf { it.isNotBlank() }
        }
        val queryId = uri.getQueryParameter("id")
        return queryId?.takeIf { it.isNotBlank() }
    }

    fun buildDriveClient(context: Context, signedInAccount: GoogleSignInAccount?): e4.c_2 {
        // Prefers the signed-in account; otherwise uses the last stored email and throws
        // IllegalStateException when there is none.
        val resolvedAccount = signedInAccount?.d
            ?.let { accountName -> Account(accountName, "com.google") }
            ?: run {
                val storedAccount = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                    .getString(DRIVE_ACCOUNT_EMAIL_KEY, null)
                    ?.takeIf { it.isNotBlank() }
                check(storedAccount != null) { "No Google account is available for Drive access" }
                Account(storedAccount, "com.google")
            }
        val accountName: String? = signedInAccount?.d ?: resolvedAccount.name
        // Saves the resolved name so later calls without a signed-in account can reuse it.
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(DRIVE_ACCOUNT_EMAIL_KEY, accountName?.takeIf { it.isNotBlank() })
            .apply()

        val scopes: Collection<String> = Collections.singleton(DRIVE_FILE_SCOPE)
        B1.z_2.h(scopes.iterator().hasNext())
        val credential = K1.m_2(context, "oauth2: " + h4.b_2(" ", 0).a(scopes))
        credential.d = resolvedAccount.name
        val requestInitializer = A.d_2(credential, 6)
        val transport = Y3.d_2()
        // endpoint selection follows the GOOGLE_API_USE_MTLS_ENDPOINT variable, "auto" by default
        val mtlsMode = System.getenv("GOOGLE_API_USE_MTLS_ENDPOINT") ?: "auto"
        // Only "always" selects the mTLS host; "auto" and any other value use the standard host.
        val rootUrl = if (mtlsMode == "always") {
            "https://www.mtls.googleapis.com/"
        } else {
            "https://www.googleapis.com/"
        }
        val jsonFactory = v5.j_2(5)
        jsonFactory.c = Collections.emptySet()
        val builder = c1.b_2(transport, rootUrl, v5.z_2(jsonFactory), requestInitializer)
        builder.g = "PPOS"
        return e4.c_2(builder)
    }

    /**
     * Runs the upload on the IO dispatcher.
     */
    suspend fun uploadImage(context: Context, product: Product): String =
        withContext(Dispatchers.IO) {
            DriveImageUploader(context, product).upload()
        }
}
