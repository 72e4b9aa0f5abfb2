package util.concurrent;

import android.os.Binder;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import q0.n_2;

/**
 * {@link Callable} whose work depends on {@code kind}: 0 runs a Runnable, 1 runs
 * maintenance on a {@code P1.c_2} while holding its lock, any other value runs a
 * {@code W0.a} task at background priority and posts its result.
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
                // The whole check, N/G/L sequence and V reset run under the task's monitor, so
                // other code synchronized on it never sees a partial state.
                synchronized ((P1.c_2) task) {
                    if (((P1.c_2) task).T != null) {
                        ((P1.c_2) task).N();
                        if (((P1.c_2) task).G()) {
                            ((P1.c_2) task).L();
                            ((P1.c_2) task).V = 0;
                        }
                    }
                }
                return null;
            }
            default -> {
                W0.a asyncTask = (W0.a) task;
                AtomicBoolean invoked = asyncTask.d;
                AtomicBoolean cancelled = asyncTask.c;
                // d is set to true before any work, so it is set even if the work fails.
                invoked.set(true);

                try {
                    // 10 is Android's background thread priority, and it applies to the rest of
                    // this thread's work.
                    android.os.Process.setThreadPriority(10);

                    try {
                        asyncTask.e.d();
                    } catch (n_2 canceledException) {
                        // An n_2 is swallowed only when c was already set. Otherwise it is
                        // rethrown.
                        if (!cancelled.get()) {
                            throw canceledException;
                        }
                    }

                    Binder.flushPendingCommands();
                } catch (Throwable error) {
                    // Any failure sets c before rethrowing.
                    cancelled.set(true);
                    throw error;
                } finally {
                    // a(null) runs on success and on failure alike.
                    asyncTask.a(null);
                }

                return null;
            }
        }
    }
}
