package inject;

import javax.inject.Provider;

/** Wraps a provider so that its first result is cached and returned on every later call. */
public final class ScopedProvider implements Provider {
  /**
   * Sentinel for "not yet computed"; unlike null, it lets a null result from the delegate be
   * cached too.
   */
  public static final Object UNINITIALIZED = new Object();

  public volatile CachedProvider delegate;
  public volatile Object cached;

  public static Provider wrap(CachedProvider provider) {
    if (((Object) provider) instanceof ScopedProvider) {
      return provider;
    }
    ScopedProvider singleton = new ScopedProvider();
    singleton.cached = UNINITIALIZED;
    singleton.delegate = provider;
    return singleton;
  }

  @Override public final Object get() {
    // DCL for lazy-initializing a singleton
    Object result = cached;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = cached;
        if (result == UNINITIALIZED) {
          result = delegate.get();
          // The lock is reentrant, so the delegate may have called get() recursively and stored a
          // value; only the same instance is accepted.
          Object currentInstance = cached;
          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            // Instance has been set by a re-entrant call to get
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning "
                    + "different results: "
                    + currentInstance
                    + " & "
                    + result
                    + ". This is likely due to a "
                    + "circular dependency.");
          }
          cached = result;
          // release delegate
          delegate = null;
        }
      }
    }
    return result;
  }
}
