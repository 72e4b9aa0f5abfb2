/*
 * Suspend body that works out the app's Google Drive root folder for a given signed-in account. It
 * builds a Drive client and reads a cached folder id from the private drive_image_prefs
 * preferences. When that id is present it tries to fetch the folder, turning any failure into no
 * folder, and then sends a Drive files list request. invoke makes a fresh copy with create and
 * runs it with Unit.
 */
package app.country;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class LoadDriveRootCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    public final GoogleSignInAccount account;
    public final Context context;

    public LoadDriveRootCoroutine(Context context, GoogleSignInAccount googleSignInAccount, kotlin.coroutines.Continuation<Object> completion) {
        super(2, completion);
        this.context = context;
        this.account = googleSignInAccount;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation completion) {
        return new LoadDriveRootCoroutine(this.context, this.account, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((LoadDriveRootCoroutine) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2)).invokeSuspend(kotlin.Unit.INSTANCE);
        throw null;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.coroutines.intrinsics.CoroutineSingletons coroutineSuspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
        kotlin.ResultKt.throwOnFailure(obj);
        Context context = this.context;
        com.google.api.services.drive.Drive driveClient = DriveImageHelper.buildDriveClient(context, this.account);
        SharedPreferences sharedPreferences = context.getSharedPreferences("drive_image_prefs", Context.MODE_PRIVATE);
        Object fallback = null;
        String cachedFolderId = sharedPreferences.getString("drive_root_folder_id", null);
        // A blank cached id counts as missing: for example, a value of only spaces becomes null,
        // so only a non-blank id leads to the lookup below.
        if (cachedFolderId == null || kotlin.text.StringsKt.isBlank(cachedFolderId)) {
            cachedFolderId = null;
        }
        if (cachedFolderId != null && !kotlin.text.StringsKt.isBlank(cachedFolderId)) {
            Object outcome;
            try {
                com.google.api.services.drive.Drive.Files files = driveClient.files();
                outcome = (com.google.api.services.drive.model.File) files.get(cachedFolderId).execute();
            } catch (Throwable th) {
                // Any throwable, such as a network or not-found error, is caught here and wrapped
                // as a Result failure instead of being thrown on.
                outcome = kotlin.ResultKt.createFailure(th);
            }
            // A failed lookup yields no root folder.
            com.google.api.services.drive.model.File rootFolder = (com.google.api.services.drive.model.File) (!(outcome instanceof kotlin.Result.Failure) ? outcome : fallback);
        }
        // The Drive client's requests declare IOException, which the suspend body may not.
        try {
            com.google.api.services.drive.DriveRequest<com.google.api.services.drive.model.FileList> listRequest = driveClient.files().list();
            // Each replace escapes single quotes with a backslash, the form a literal quote takes
            // inside a quoted Drive search term. Neither string holds a quote, so both come out
            // unchanged.
            kotlin.text.StringsKt.replace("PPOS", "'", "\\'", false);
            kotlin.text.StringsKt.replace("root", "'", "\\'", false);
            listRequest.execute().getClass();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        throw new ClassCastException();
    }
}
