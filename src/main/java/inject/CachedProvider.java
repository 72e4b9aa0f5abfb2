package inject;

import javax.inject.Provider;

/** Provider accepted by {@link ScopedProvider#wrap}. */
public interface CachedProvider extends Provider {}
