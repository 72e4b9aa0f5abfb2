/*
 * Suspended state of BtPrinterManager.writeBytes: the output stream, the byte buffer and the
 * integer counters kept across pauses, plus the last result and state label. invokeSuspend records
 * the result and re-enters writeBytes with this object to continue the write.
 */
package app.country;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import java.io.OutputStream;

public final class WriteContinuation extends ContinuationImpl {
    public int bufferOffset;
    public int chunkSize;
    public int count;
    public int index;
    public int length;
    public int remaining;
    public int total;
    public byte[] buffer;
    public Object result;
    public int label;
    public OutputStream output;

    public WriteContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the call as a resumption of the suspended function.
        this.label |= Integer.MIN_VALUE;
        return BtPrinterManager.writeBytes(null, null, this);
    }
}
