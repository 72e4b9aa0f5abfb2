package app.country;

public final class ResumeContinuation implements l6.l_2 {
    public final int kind;
    public final w6.m_2 continuation;

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                if (this.continuation.v()) {
                    this.continuation.resumeWith(obj);
                }
                return Y5.m_2.a;
            default:
                Y5.m_2 unit = Y5.m_2.a;
                this.continuation.resumeWith(unit);
                return unit;
        }
    }

    public ResumeContinuation(w6.m_2 continuation, int kind) {
        this.kind = kind;
        this.continuation = continuation;
    }
}
