// Stand-in for Firebase Auth's credential (firebase-auth is not served).
package com.google.firebase.auth;

public class AuthCredential {
  final String idToken;

  AuthCredential(String idToken) {
    this.idToken = idToken;
  }
}
