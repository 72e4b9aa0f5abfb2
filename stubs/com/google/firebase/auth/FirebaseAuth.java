// Stand-in for Firebase Auth (firebase-auth is not served), a sign-in service that can't be had here.
// A Google credential signs in the account its ID token names (see the GoogleSignIn stand-in).
package com.google.firebase.auth;

import android.util.Base64;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

public class FirebaseAuth {
  private static final FirebaseAuth instance = new FirebaseAuth();
  private FirebaseUser currentUser;

  public static FirebaseAuth getInstance() {
    return instance;
  }

  public Task<AuthResult> signInWithCredential(AuthCredential credential) {
    try {
      JSONObject token = new JSONObject(new String(
          Base64.decode(credential.idToken, Base64.URL_SAFE), StandardCharsets.UTF_8));
      currentUser = new FirebaseUser(token.getString("sub"), token.optString("email", null));
      return Tasks.forResult(new AuthResult(currentUser));
    } catch (Exception e) {
      // Not a token the Google sign-in issued.
      return Tasks.forException(e);
    }
  }

  public void signOut() {
    currentUser = null;
  }
}
