package app.country;

import android.content.Context;

public final class DeleteFileCoroutine extends e6.j_2 implements l6.p_2 {
    public final Context context;
    public final String fileId;

    public DeleteFileCoroutine(String str, Context context, c6.c_2 completion) {
        super(2, completion);
        this.fileId = str;
        this.context = context;
    }

    @Override
    public final c6.c_2 create(Object obj, c6.c_2 completion) {
        return new DeleteFileCoroutine(this.fileId, this.context, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DeleteFileCoroutine coroutine = (DeleteFileCoroutine) create((app.repository.internal.A_2) obj, (c6.c_2) obj2);
        Y5.m_2 unit = Y5.m_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        d6.a coroutineSuspended = d6.a.COROUTINE_SUSPENDED;
        K1.f_2.z(obj);
        Y5.m_2 unit = Y5.m_2.a;
        String str = this.fileId;
        if (str != null && DriveImageHelper.extractFileId(str) != null) {
            Context context = this.context;
            e4.c_2 driveClient = DriveImageHelper.buildDriveClient(context, D.j_2.q(context));
            new e4.a(driveClient, "DELETE", "files/{fileId}", null, Void.class, 0).e();
        }
        return unit;
    }
}
