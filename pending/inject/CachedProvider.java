package inject;

import provider.Provider;

/** Provider accepted by {@link ScopedProvider#wrap}. */
public interface CachedProvider extends Provider {}
