package app.country;

public final class FlagSetterRunnable implements Runnable {
    public final int kind;

    public FlagSetterRunnable(int kind) {
        this.kind = kind;
    }

    private final void reset() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AppFlags.flag = true;
                return;
            default:
                return;
        }
    }
}
