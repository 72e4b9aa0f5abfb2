package util.concurrent;

import java.util.concurrent.ThreadFactory;

/**
 * {@link ThreadFactory} whose threads depend on {@code mode}:
 * <ul>
 *   <li>mode=0: a "CameraX-camerax_high_priority" thread at the highest Java priority</li>
 *   <li>other: a "glide-active-resources" thread that runs its task at background priority</li>
 * </ul>
 */
public final class PriorityThreadFactory implements ThreadFactory {

    public final int mode;

    public PriorityThreadFactory(int mode) { this.mode = mode; }

    @Override
    public Thread newThread(Runnable r) {
        switch (mode) {
            case 0: {
                Thread thread = new Thread(r);
                thread.setPriority(Thread.MAX_PRIORITY);
                thread.setName("CameraX-camerax_high_priority");
                return thread;
            }
            default:
                // PriorityRunnable mode 1 lowers the new thread to background priority before
                // running r.
                return new Thread(new PriorityRunnable(r, 1), "glide-active-resources");
        }
    }
}
