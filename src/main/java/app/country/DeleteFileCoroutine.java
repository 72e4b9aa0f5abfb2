/*
 * Suspend body that deletes a Google Drive file for the last signed-in account. It works from a
 * stored reference, and DriveImageHelper.extractFileId pulls the file id out of it. invoke builds
 * a fresh copy through create and runs it at once with Unit.
 */
package app.country;

import android.content.Context;

public final class DeleteFileCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final Context context;
    public final String fileId;

    public DeleteFileCoroutine(String fileId, Context context, kotlin.coroutines.Continuation completion) {
        super(2, completion);
        this.fileId = fileId;
        this.context = context;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new DeleteFileCoroutine(this.fileId, this.context, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DeleteFileCoroutine coroutine = (DeleteFileCoroutine) create(obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
        kotlin.ResultKt.throwOnFailure(obj);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        String fileId = this.fileId;
        // A null reference, or one that extractFileId cannot read an id from, makes no network
        // call and just returns Unit.
        if (fileId != null && DriveImageHelper.extractFileId(fileId) != null) {
            Context context = this.context;
            com.google.api.services.drive.Drive driveClient = DriveImageHelper.buildDriveClient(context, com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(context));
            driveClient.files().delete(DriveImageHelper.extractFileId(fileId)).execute();
        }
        return unit;
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }
}
