// Stand-in for Google's OAuth token service (GoogleAuthUtil of play-services-auth-base), part of the
// Google Sign-In stand-in: it issues an access token for an account that the sign-in stand-in
// signed in, which the Drive stand-in server (app.country.DriveStandIn) accepts.
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Base64;
import java.nio.charset.StandardCharsets;

public final class GoogleAuthUtil {
  private GoogleAuthUtil() {}

  /** A bearer token naming the account and the scope ("oauth2:" followed by scopes). */
  public static String getToken(Context context, String accountName, String scope)
      throws GoogleAuthException {
    if (accountName == null || accountName.trim().isEmpty()) {
      throw new GoogleAuthException("No account");
    }
    return Base64.encodeToString((accountName + " " + scope).getBytes(StandardCharsets.UTF_8),
        Base64.URL_SAFE | Base64.NO_WRAP);
  }

  public static void clearToken(Context context, String token) {}
}
