/*
 * Callback that resumes a cancellable coroutine, with the way it resumes chosen by kind.
 */
package app.country;

public final class ResumeContinuation implements kotlin.jvm.functions.Function1<Object, Object> {
    public final int kind;
    public final kotlinx.coroutines.CancellableContinuation<Object> continuation;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Kind 0 passes the callback argument on as the resume value, and only while the
                // continuation is active, so a call after cancellation or an earlier resume is
                // dropped.
                if (this.continuation.isActive()) {
                    this.continuation.resumeWith(obj);
                }
                return kotlin.Unit.INSTANCE;
            // Every other kind resumes with Unit, ignores the argument and does not check whether
            // the continuation is still active.
            default:
                kotlin.Unit unit = kotlin.Unit.INSTANCE;
                this.continuation.resumeWith(unit);
                return unit;
        }
    }

    public ResumeContinuation(kotlinx.coroutines.CancellableContinuation<Object> continuation, int kind) {
        this.kind = kind;
        this.continuation = continuation;
    }
}
