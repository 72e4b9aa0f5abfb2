package util.concurrent;

import android.util.Log;

/**
 * Delegating {@link Runnable}: mode 0 runs the task directly, mode 1 first lowers the
 * thread to background priority, any other mode logs the task's exceptions instead of throwing.
 */
public final class PriorityRunnable implements Runnable {

    public final Runnable runnable;
    public final int mode;

    public PriorityRunnable(Runnable runnable, int mode) {
        this.mode = mode;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0 -> this.runnable.run();
            case 1 -> {
                // The lowered priority stays on this thread after the task returns.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                this.runnable.run();
            }
            default -> {
                try {
                    this.runnable.run();
                } catch (Exception exception) {
                    Log.e("TransportRuntime.".concat("Executor"), "Background execution failure.", exception);
                }
            }
        }
    }
}
