/*
 * Collects submitted tasks in an ArrayDeque whose monitor also guards state and lastRun. While
 * state is 3 or 4, a task is appended unwrapped; otherwise it is appended wrapped in
 * PriorityRunnable mode 0 and state becomes 2. State 2 then moves to 3 only if lastRun still
 * matches the value read under the lock.
 */
package util.concurrent;


import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class SequentialExecutor implements Executor {
    public final Executor delegate;
    public final ArrayDeque queue;
    public int state;
    public long lastRun;

    public SequentialExecutor(Executor delegate) {
        this.queue = new ArrayDeque();
        this.state = 1;
        this.lastRun = 0L;
        // getClass() throws NullPointerException on a null delegate, so construction fails before
        // delegate is assigned.
        delegate.getClass();
        this.delegate = delegate;
    }

    @Override
    public void execute(final Runnable task) {
        task.getClass();
        long oldClaimValue;
        PriorityRunnable wrapped;
        synchronized(this.queue) {
            int currentState = this.state;
            if (currentState == 4 || currentState == 3) {
                this.queue.add(task);
                return;
            }

            oldClaimValue = this.lastRun;
            wrapped = new PriorityRunnable(task, 0);
            this.queue.add(wrapped);
            this.state = 2;
        }

        try {
        } catch (RuntimeException | Error t) {
            synchronized(this.queue) {
                int stateValue = this.state;
                boolean removed = (stateValue == 1 || stateValue == 2) && this.queue.removeLastOccurrence(wrapped);

                if (!(t instanceof RejectedExecutionException) || removed) {
                    throw t;
                }
            }
            return;
        }

        // A lock-free first check; both conditions are tested again under the lock before state
        // changes.
        if (this.state == 2) {
            synchronized(this.queue) {
                if (this.lastRun == oldClaimValue && this.state == 2) {
                    this.state = 3;
                }
            }
        }

    }
}
