/*
 * Lets a Callable posted to a Handler be treated as a RunnableScheduledFuture: the constructor
 * builds a ListenableFuture whose completer is parked in result, and this object is the Runnable
 * the handler runs. run() and cancellation race for that completer with getAndSet(null), and
 * whichever takes it decides the outcome: either the future completes with the callable's value or
 * exception, or the pending post is removed from the handler.
 */
package util.concurrent;

import android.os.Handler;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;
import androidx.concurrent.futures.CallbackToFutureAdapter;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

/**
 * {@link RunnableScheduledFuture} that delegates future operations to an
 * {@link ListenableFuture}. {@link #run()} takes the completer held in an
 * {@link AtomicReference}, so the wrapped {@link Callable}'s result is delivered at most once.
 */
public final class DelayedTask implements RunnableScheduledFuture {

    public final Callable callable;
    public final ListenableFuture future;
    // Taken by run(); a second run() finds it empty and does nothing
    public final AtomicReference<CallbackToFutureAdapter.Completer> result = new AtomicReference<>(null);
    /**
     * Holds an absolute System.currentTimeMillis() deadline, not a length: getDelay subtracts the
     * current time from it.
     */
    public final long delayMillis;

    public DelayedTask(Handler handler, long delayMillis, Callable callable) {
        this.delayMillis = delayMillis;
        this.callable = callable;
        this.future = CallbackToFutureAdapter.getFuture(
                completer -> {
                    completer.addCancellationListener(() -> {
                        // Only a cancel that still finds the completer removes the post; if run()
                        // took it first, nothing is removed.
                        if (result.getAndSet(null) != null) {
                            handler.removeCallbacks(DelayedTask.this);
                        }
                    }, CameraXExecutors.directExecutor());
                    result.set(completer);
                    // The returned string only labels the future in its toString.
                    return "HandlerScheduledFuture-" + callable;
                });
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    @Override
    public int compareTo(Object other) {
        return Long.compare(
                this.getDelay(TimeUnit.MILLISECONDS),
                ((Delayed) other).getDelay(TimeUnit.MILLISECONDS));
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        return future.get();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return future.get(timeout, unit);
    }

    @Override
    public long getDelay(TimeUnit unit) {
        // With a deadline of 10000 and a clock at 9250, this gives 750 ms, converted to unit; a
        // passed deadline gives a negative delay.
        return unit.convert(this.delayMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public boolean isCancelled() {
        return future.isCancelled();
    }

    @Override
    public boolean isDone() {
        return future.isDone();
    }

    @Override
    public boolean isPeriodic() {
        return false;
    }

    @Override
    public void run() {
        CallbackToFutureAdapter.Completer task = result.getAndSet(null);
        if (task != null) {
            try {
                task.set(callable.call());
            } catch (Exception exception) {
                task.setException(exception);
            }
        }
    }
}
