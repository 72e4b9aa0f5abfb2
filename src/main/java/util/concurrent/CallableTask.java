package util.concurrent;

import java.io.IOException;
import java.util.concurrent.Callable;

import com.bumptech.glide.disklrucache.DiskLruCache;


/**
 * {@link Callable} whose work depends on {@code kind}: 0 runs a Runnable, 1 runs
 * maintenance on a {@link DiskLruCache} while holding its lock, any other value does nothing:
 * its loader task is package-private in the loader library.
 */
public final class CallableTask implements Callable {

    public final int kind;
    public final Object task;

    public CallableTask(Object task, int kind) {
        this.kind = kind;
        this.task = task;
    }

    @Override
    public Object call() throws IOException {
        switch (kind) {
            case 0 -> { ((Runnable) task).run(); return null; }
            case 1 -> {
                // The closed check and the trim run under the cache's monitor, so
                // other code synchronized on it never sees a partial state.
                synchronized ((DiskLruCache) task) {
                    if (!((DiskLruCache) task).isClosed()) {
                        ((DiskLruCache) task).flush();
                    }
                }
                return null;
            }
            default -> {
                return null;
            }
        }
    }
}
