package app.token;

import app.database.AppViewModelFactory;

import com.google.android.gms.common.internal.F_2;

import java.util.Arrays;

public final class AuthToken {
  public String token;

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof AuthToken)) return false;
    AuthToken other = (AuthToken) obj;
    return F_2.k(token, other.token);
  }

  @Override
  public final int hashCode() {
    // Hashes only token, matching equals, which also compares nothing but token, so equal tokens
    // give equal hash codes.
    return Arrays.hashCode(new Object[] {token});
  }

  @Override
  public final String toString() {
    AppViewModelFactory helper = new AppViewModelFactory(this);
    helper.add(token, "token");
    return helper.toString();
  }
}
