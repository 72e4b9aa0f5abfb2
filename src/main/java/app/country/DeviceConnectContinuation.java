/*
 * Suspended state of BtPrinterManager.connect: the device and manager it was using, the last
 * resumed result and the state label. invokeSuspend records the result and re-enters connect with
 * this object so the call carries on where it paused.
 */
package app.country;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import android.bluetooth.BluetoothDevice;

public final class DeviceConnectContinuation extends ContinuationImpl {
    public BluetoothDevice device;
    public BtPrinterManager printerManager;
    public Object result;
    public int label;

    public DeviceConnectContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the call as a resumption of the suspended function.
        this.label |= Integer.MIN_VALUE;
        return BtPrinterManager.connect(null, this);
    }
}
