package encoding;

import java.io.IOException;

/**
 * Encodes an object using a given context.
 */
public interface ObjectEncoder {
  /**
   * Encodes the given object using {@code ctx}.
   *
   * @param obj The object to encode.
   * @param ctx Context to use.
   * @throws IOException if a problem occurs during encoding.
   */
  void encode(Object obj, Object ctx) throws IOException;
}
