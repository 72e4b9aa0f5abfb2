package app.country;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class LoadDriveRootCoroutine extends e6.j_2 implements l6.p_2 {
    public final GoogleSignInAccount account;
    public final Context context;

    public LoadDriveRootCoroutine(Context context, GoogleSignInAccount googleSignInAccount, c6.c_2 completion) {
        super(2, completion);
        this.context = context;
        this.account = googleSignInAccount;
    }

    @Override
    public final c6.c_2 create(Object obj, c6.c_2 completion) {
        return new LoadDriveRootCoroutine(this.context, this.account, completion);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((LoadDriveRootCoroutine) create((app.repository.internal.A_2) obj, (c6.c_2) obj2)).invokeSuspend(Y5.m_2.a);
        throw null;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        d6.a coroutineSuspended = d6.a.COROUTINE_SUSPENDED;
        K1.f_2.z(obj);
        Context context = this.context;
        e4.c_2 driveClient = DriveImageHelper.buildDriveClient(context, this.account);
        SharedPreferences sharedPreferences = context.getSharedPreferences("drive_image_prefs", 0);
        Object fallback = null;
        String string2 = sharedPreferences.getString("drive_root_folder_id", null);
        if (string2 == null || t6.k_2.G(string2)) {
            string2 = null;
        }
        if (string2 != null && !t6.k_2.G(string2)) {
            Object outcome;
            try {
                C4.d_2 files = new C4.d_2(driveClient, 28);
                outcome = (f4.b_2) new e4.b_2(files, string2).e();
            } catch (Throwable th) {
                outcome = K1.f_2.e(th);
            }
            // A failed lookup yields no root folder.
            f4.b_2 rootFolder = (f4.b_2) (!(outcome instanceof Y5.g_2) ? outcome : fallback);
        }
        e4.d_2 listRequest = new e4.a(driveClient, "GET", "files", null, f4.c_2.class, 1);
        t6.k_2.J("PPOS", "'", "\\'");
        t6.k_2.J("root", "'", "\\'");
        listRequest.e().getClass();
        throw new ClassCastException();
    }
}
