// Stand-in for Google Sign-In's client (play-services-auth), a sign-in service that can't be had here.
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.content.Intent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
  GoogleSignInClient() {}

  /** The platform's chooser of Google accounts; its result goes to GoogleSignIn.getSignedInAccountFromIntent. */
  public Intent getSignInIntent() {
    return AccountManager.newChooseAccountIntent(null, null, new String[] {"com.google"}, null, null, null, null);
  }

  public Task<Void> signOut() {
    GoogleSignIn.signOut();
    return Tasks.forResult(null);
  }

  public Task<Void> revokeAccess() {
    GoogleSignIn.signOut();
    return Tasks.forResult(null);
  }
}
