package util.concurrent;

import java.util.concurrent.Executor;

import androidx.camera.core.impl.utils.MainThreadAsyncHandler;

public final class DirectExecutor implements Executor {
    public final int mode;
    public volatile static DirectExecutor instance;

    public DirectExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public void execute(Runnable command) {
        // Modes 0, 1 and any unknown mode run inline on the caller's thread. Mode 2 starts a new
        // thread per task. Mode 3 posts to the main thread.
        switch (mode) {
            case 0 -> command.run();
            case 1 -> command.run();
            case 2 -> new Thread(command).start();
            case 3 -> MainThreadAsyncHandler.getInstance().post(command);
            default -> command.run();
        }
    }

}
