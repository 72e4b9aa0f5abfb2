package util.concurrent;

import android.os.Handler;
import android.os.Looper;

import androidx.camera.core.impl.utils.executor.CameraXExecutors;

import java.util.Random;

/**
 * ThreadLocal whose initial value depends on {@code kind}:
 * <ul>
 *   <li>kind=0: the main-thread executor on the main looper, an executor for the
 *       current looper on other looper threads, or null without a looper</li>
 *   <li>kind=1: Long 0L</li>
 *   <li>kind=2: Boolean FALSE</li>
 *   <li>kind=3: a char[1024] buffer</li>
 *   <li>other: a new Random</li>
 * </ul>
 */
public final class ThreadLocalDefault extends ThreadLocal {

    public final int kind;

    public ThreadLocalDefault(int kind) { super(); this.kind = kind; }

    @Override
    public final Object initialValue() {
        switch (kind) {
            case 0 -> {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    return CameraXExecutors.mainThreadExecutor();
                } else {
                    // A looper thread other than main gets an executor bound to its own looper. A
                    // thread without a looper gets null.
                    return Looper.myLooper() != null
                            ? CameraXExecutors.newHandlerExecutor(new Handler(Looper.myLooper()))
                            : null;
                }
            }
            case 1 -> { return 0L; }
            case 2 -> { return Boolean.FALSE; }
            // Each thread gets its own 1024-char buffer, so buffers are never shared between
            // threads.
            case 3 -> { return new char[1024]; }
            default -> { return new Random(); }
        }
    }
}
