/*
 * Shared Drive plumbing: it turns user input into a file ID, builds an authenticated Drive client,
 * and runs uploads off the main thread. Building a client picks an account and remembers its email
 * in private preferences. That lets a later call with no signed-in account fall back to the stored
 * email.
 */
package app.country

import android.accounts.Account
import android.content.Context
import android.net.Uri
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.client.http.javanet.NetHttpTransport
import com.google.api.client.json.gson.GsonFactory
import com.google.api.services.drive.Drive
import com.ixsalia.app.data.db.entity.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Collections

object DriveImageHelper {

    const val DRIVE_FILE_SCOPE = "https://www.googleapis.com/auth/drive.file"
    const val SHARED_PREFS_NAME = "drive_image_prefs"
    private const val DRIVE_ACCOUNT_EMAIL_KEY = "drive_account_email"
    /** System property naming the Drive server's root URL (a test server's, in the tests); Google's when unset. */
    const val ROOT_URL_PROPERTY = "ppos.drive.rootUrl"

    @JvmStatic
    fun extractFileId(urlOrId: String): String? {
        // Whitespace is trimmed first, so "  abc  " yields "abc"; input without a scheme separator
        // is taken as an ID as it stands.
        val trimmed = urlOrId.trim()
        if (trimmed.isEmpty()) return null
        if (!trimmed.contains("://")) return trimmed

        val uri = Uri.parse(trimmed)
        val pathSegments = uri.pathSegments
        val dIndex = pathSegments.indexOf("d")
        // For a path such as /file/d/XYZ/view the segments are [file, d, XYZ, view], so the
        // segment after "d" gives XYZ; a trailing "d" with nothing after it falls through to the
        // query.
        if (dIndex >= 0 && dIndex + 1 < pathSegments.size) {
            val id = pathSegments[dIndex + 1]
            return id.takeIf { it.isNotBlank() }
        }
        // Covers URLs carrying the ID as ?id=XYZ; a blank or missing value gives null.
        val queryId = uri.getQueryParameter("id")
        return queryId?.takeIf { it.isNotBlank() }
    }

    @JvmStatic
    fun buildDriveClient(context: Context, signedInAccount: GoogleSignInAccount?): Drive {
        // The signed-in account's email wins; the stored email is used only when there is no
        // account or it has no email.
        val resolvedAccount = signedInAccount?.email
            ?.let { accountName -> Account(accountName, "com.google") }
            ?: run {
                val storedAccount = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                    .getString(DRIVE_ACCOUNT_EMAIL_KEY, null)
                    ?.takeIf { it.isNotBlank() }
                // With neither source available this throws IllegalStateException, so callers must
                // handle a missing account.
                check(storedAccount != null) { "No Google account is available for Drive access" }
                Account(storedAccount, "com.google")
            }
        // The chosen email is written back on every call, and apply() saves it asynchronously, so
        // the fallback stays current for later calls.
        val accountName: String? = signedInAccount?.email ?: resolvedAccount.name
        context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(DRIVE_ACCOUNT_EMAIL_KEY, accountName?.takeIf { it.isNotBlank() })
            .apply()

        val scopes: Collection<String> = Collections.singleton(DRIVE_FILE_SCOPE)
        val credential = GoogleAccountCredential.usingOAuth2(context, scopes)
        credential.selectedAccount = resolvedAccount
        val transport = NetHttpTransport()
        // endpoint selection follows the GOOGLE_API_USE_MTLS_ENDPOINT variable, "auto" by default
        val mtlsMode = System.getenv("GOOGLE_API_USE_MTLS_ENDPOINT") ?: "auto"
        // The system property overrides everything; otherwise only the value "always" selects the
        // mTLS host, and "auto", "never" or any other value uses the standard host.
        val rootUrl = System.getProperty(ROOT_URL_PROPERTY) ?: if (mtlsMode == "always") {
            "https://www.mtls.googleapis.com/"
        } else {
            "https://www.googleapis.com/"
        }
        return Drive.Builder(transport, GsonFactory.getDefaultInstance(), credential)
            .setRootUrl(rootUrl)
            .setApplicationName("PPOS")
            .build()
    }

    /**
     * Moves the uploader's blocking network calls onto the IO dispatcher and returns the Drive
     * file ID it produces.
     */
    suspend fun uploadImage(context: Context, product: Product): String =
        withContext(Dispatchers.IO) {
            DriveImageUploader(context, product).upload()
        }
}
