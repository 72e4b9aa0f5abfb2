/*
 * Suspended state of DriveImageHelper.uploadImage for one helper: the last resumed result and the
 * state label. invokeSuspend records the result and calls uploadImage again with this object so
 * the upload resumes.
 */
package app.country;

public final class OwnerContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public Object result;
    public int label;
    public final DriveImageHelper helper;

    public OwnerContinuation(DriveImageHelper driveImageHelper, kotlin.coroutines.Continuation<Object> completion) {
        super(completion);
        this.helper = driveImageHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sign bit marks the call as a resumption of the suspended function.
        this.label |= Integer.MIN_VALUE;
        return this.helper.uploadImage(null, null, this);
    }
}
