// Stand-in for Google Sign-In (play-services-auth), a sign-in service that can't be had here.
// Sign-in goes through the platform's account chooser: its result names the account, and this
// stand-in issues that account an ID token that the FirebaseAuth stand-in reads.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleSignIn {
  private static GoogleSignInAccount lastSignedIn;

  private GoogleSignIn() {}

  public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
    return new GoogleSignInClient();
  }

  /** The account chosen in the sign-in screen's result, or ApiException when none was chosen. */
  public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
    String email = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
    if (email == null || email.trim().isEmpty()) {
      return Tasks.forException(new ApiException(new Status(CommonStatusCodes.CANCELED)));
    }
    // The account id is stable per account, as Google's is.
    String id = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString();
    String idToken;
    try {
      idToken = Base64.encodeToString(new JSONObject().put("sub", id).put("email", email).toString()
          .getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    } catch (JSONException e) {
      return Tasks.forException(e);
    }
    lastSignedIn = new GoogleSignInAccount(email, idToken);
    return Tasks.forResult(lastSignedIn);
  }

  public static GoogleSignInAccount getLastSignedInAccount(Context context) {
    return lastSignedIn;
  }

  static void signOut() {
    lastSignedIn = null;
  }
}
