/*
 * Wraps one token string with value equality: two instances are equal when their tokens are equal,
 * including when both are null.
 */
package app.token;

import com.google.android.gms.common.internal.Objects;

import com.google.android.gms.common.internal.Objects.ToStringHelper;

import java.util.Arrays;

public final class AuthToken {
  public String token;

  @Override
  public final boolean equals(Object obj) {
    if (!(obj instanceof AuthToken)) return false;
    AuthToken other = (AuthToken) obj;
    return Objects.equal(token, other.token);
  }

  @Override
  public final int hashCode() {
    // Hashes the same single field that equals compares, so equal tokens hash alike. A null token
    // hashes to 31, since 31 * 1 + 0 = 31.
    return Arrays.hashCode(new Object[] {token});
  }

  @Override
  public final String toString() {
    ToStringHelper helper = Objects.toStringHelper(this);
    helper.add("token", token);
    return helper.toString();
  }
}
