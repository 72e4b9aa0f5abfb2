package app.country;

import java.io.OutputStream;

public final class WriteContinuation extends e6.c_2 {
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

    public WriteContinuation(c6.c_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the call as a resumption of the suspended function.
        this.label |= Integer.MIN_VALUE;
        BluetoothPermissions companion = BluetoothPermissions.Companion;
        return BluetoothPermissions.writeBytes(null, null, this);
    }
}
