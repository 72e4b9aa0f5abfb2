// Stand-in for Firebase Auth's signed-in user (firebase-auth is not served).
package com.google.firebase.auth;

import android.net.Uri;
import androidx.annotation.Nullable;

public class FirebaseUser {
  private final String uid;
  private final String email;

  FirebaseUser(String uid, String email) {
    this.uid = uid;
    this.email = email;
  }

  public String getUid() {
    return uid;
  }

  @Nullable
  public String getEmail() {
    return email;
  }

  /** None: the account chooser that signs in gives no photo. */
  @Nullable
  public Uri getPhotoUrl() {
    return null;
  }
}
