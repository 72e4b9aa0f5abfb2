package util.concurrent;

import android.os.Looper;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Executor whose target depends on {@code mode}.
 *
 * <p><strong>Mode 0</strong>: a fixed thread pool of two threads.
 *
 * <p><strong>Mode 1</strong>: an existing {@link ExecutorService}; each task is wrapped so
 * that its exceptions are logged instead of thrown.
 *
 * <p><strong>Other modes</strong>: posts tasks to a {@link Handler}.
 */
public final class PooledExecutor implements Executor {

    public final Object delegate;
    public final int mode;
    public volatile static PooledExecutor instance;

    /**
     * Mode 0 constructor — creates a fixed thread pool with 2 threads.
     */
    public PooledExecutor() {
        this.mode = 0;
        // Two threads means at most two tasks run at once, and the rest wait in the pool's queue.
        this.delegate = Executors.newFixedThreadPool(2);
    }

    /**
     * Mode 1 constructor — wraps an existing {@link ExecutorService}.
     */
    public PooledExecutor(ExecutorService executorService) {
        // This constructor always sets mode 1, so its tasks are always wrapped.
        this.mode = 1;
        this.delegate = executorService;
    }

    /**
     * Mode 2 constructor — wraps a {@link Handler} for the given looper.
     */
    public PooledExecutor(Looper looper) {
        // The looper decides which thread runs posted tasks.
        this.mode = 2;
        this.delegate = new Handler(looper);
    }

    @Override
    public void execute(Runnable command) {
        switch (mode) {
            case 0 -> ((ExecutorService) this.delegate).execute(command);
            case 1 -> {
                // PriorityRunnable mode 2 logs any Exception from the task instead of letting it
                // reach the pool. Errors still propagate.
                PriorityRunnable wrapped = new PriorityRunnable(command, 2);
                ((ExecutorService) this.delegate).execute(wrapped);
            }
            // Mode 2 from the Looper constructor reaches this branch.
            default -> ((Handler) this.delegate).post(command);
        }
    }
}
