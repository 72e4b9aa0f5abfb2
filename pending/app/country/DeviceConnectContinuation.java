package app.country;

import android.bluetooth.BluetoothDevice;

public final class DeviceConnectContinuation extends e6.c_2 {
    public BluetoothDevice device;
    public BluetoothPermissions keyStore;
    public Object result;
    public int label;

    public DeviceConnectContinuation(c6.c_2 completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the call as a resumption of the suspended function.
        this.label |= Integer.MIN_VALUE;
        BluetoothPermissions companion = BluetoothPermissions.Companion;
        return BluetoothPermissions.connect(null, this);
    }
}
