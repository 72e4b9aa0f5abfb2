package util.concurrent;

import android.os.Handler;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * {@link RunnableScheduledFuture} that delegates future operations to an
 * {@code X.k_2}. {@link #run()} takes the completer held in an
 * {@link AtomicReference}, so the wrapped {@link Callable}'s result is delivered at most once.
 */
public final class DelayedTask implements RunnableScheduledFuture {

    public final Callable callable;
    public final X.k_2 future;
    // Taken by run(); a second run() finds it empty and does nothing
    public final AtomicReference<X.h> result = new AtomicReference<>(null);
    /**
     * getDelay subtracts System.currentTimeMillis() from this value, so it is treated as an
     * absolute epoch time in milliseconds.
     */
    public final long delayMillis;

    public DelayedTask(Handler handler, long delayMillis, Callable callable) {
        this.delayMillis = delayMillis;
        this.callable = callable;
        this.future = D.j_2.p(
                new K1.m_2(
                        DelayedTask.this, handler, callable, 3));
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public int compareTo(Object other) {
        // Tasks with less remaining delay sort first.
        return Long.compare(
                this.getDelay(TimeUnit.MILLISECONDS),
                ((Delayed) other).getDelay(TimeUnit.MILLISECONDS));
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return future.b.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.b.get(timeout, unit);
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // With delayMillis = now + 500, this returns 500 ms now and a negative value once that
        // time has passed.
        return unit.convert(this.delayMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.b.isDone();
    }

    @Override
    public boolean isPeriodic() {
        // The task runs once and is never rescheduled.
        return false;
    }

    @Override
    public void run() {
        // getAndSet makes at most one run() deliver a result, even if run() is called
        // concurrently.
        X.h task = result.getAndSet(null);
        if (task != null) {
            try {
                task.a(callable.call());
            } catch (Exception exception) {
                task.b(exception);
            }
        }
    }
}
