package util.concurrent;

import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.gms.internal.base.zau;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executor whose target depends on {@code mode}:
 *
 * <p><strong>Mode 0</strong>: a single-threaded executor using {@link PriorityThreadFactory} mode 0.
 *
 * <p><strong>Mode 1</strong>: posts tasks to the main thread of a {@link WorkManagerTaskExecutor}.
 *
 * <p><strong>Other modes</strong>: posts tasks to a {@link zau} handler.
 */
public final class SerialExecutor implements Executor {

    public final Object delegate;
    public final int mode;
    public volatile static SerialExecutor instance;

    /**
     * A single worker thread runs tasks one at a time, in submission order.
     */
    public SerialExecutor() {
        this.mode = 0;
        this.delegate = Executors.newSingleThreadExecutor(
                new PriorityThreadFactory(0));
    }

    public SerialExecutor(Object delegate, int mode) {
        this.mode = mode;
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable command) {
        switch (mode) {
            case 0 -> ((ExecutorService) this.delegate).execute(command);
            // The delegate must be a WorkManagerTaskExecutor, or execute throws ClassCastException.
            case 1 -> ((WorkManagerTaskExecutor) this.delegate).getMainThreadExecutor().execute(command);
            // Mode 1 and every other mode post to a handler rather than running the task inline.
            default -> ((zau) this.delegate).post(command);
        }
    }
}
