package app.country;

public final class OwnerContinuation extends e6.c_2 {
    public Object result;
    public int label;
    public final DriveImageHelper helper;

    public OwnerContinuation(DriveImageHelper driveImageHelper, e6.c_2 completion) {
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
