// Stand-in for Firebase Auth's sign-in result (firebase-auth is not served).
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class AuthResult {
  private final FirebaseUser user;

  AuthResult(FirebaseUser user) {
    this.user = user;
  }

  @Nullable
  public FirebaseUser getUser() {
    return user;
  }
}
