/*
 * Handles Boolean activity results for a fragment, with kind choosing the meaning. Kind 0 runs the
 * pending action on true or shows a camera-denied toast. Kind 1 finishes a photo capture using the
 * Uri and temp path stored on the fragment before launch. Other kinds open the image source dialog
 * on true or show a microphone-denied toast.
 */
package sales;

import android.net.Uri;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.ixsalia.app.R;
import com.ixsalia.app.ui.sales.SalesFragment;

import java.io.File;


public final class SalesResultCallback implements androidx.activity.result.ActivityResultCallback<Boolean> {
    public final int kind;
    public final SalesFragment fragment;

    public SalesResultCallback(SalesFragment salesFragment, int kind) {
        this.kind = kind;
        this.fragment = salesFragment;
    }

    @Override
    public final void onActivityResult(Boolean obj) {
        int kind = this.kind;
        Boolean bool = (Boolean) obj;
        switch (kind) {
            case 0:
                boolean booleanValue = bool.booleanValue();
                SalesFragment salesFragment = this.fragment;
                if (booleanValue) {
                    // A true result with no pending action does nothing.
                    kotlin.jvm.functions.Function0<kotlin.Unit> action = salesFragment.pendingAction;
                    if (action != null) {
                        action.invoke();
                        break;
                    }
                } else {
                    Toast.makeText(salesFragment.requireContext(), salesFragment.getString(R.string.camera_permission_denied), Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            case 1:
                SalesFragment salesFragment2 = this.fragment;
                Uri uri = salesFragment2.photoUri;
                String path = salesFragment2.tempFilePath;
                // Both fields are cleared before the result is examined, so each stored capture is
                // handled at most once, whatever the outcome.
                salesFragment2.photoUri = null;
                salesFragment2.tempFilePath = null;
                boolean booleanValue2 = bool.booleanValue();
                // The import runs only when the capture succeeded, the path is non-null and isBlank(path)
                // is false. Otherwise a path that passes the check has its file deleted.
                if (!booleanValue2 || path == null || kotlin.text.StringsKt.isBlank(path)) {
                    if (path != null && !kotlin.text.StringsKt.isBlank(path)) {
                        // The boolean from delete is ignored, and any Throwable thrown is caught
                        // and passed to createFailure, with the returned value dropped.
                        try {
                            new File(path).delete();
                        } catch (Throwable th) {
                            kotlin.ResultKt.createFailure(th);
                        }
                    }
                } else {
                    // The import runs as a coroutine in the fragment's lifecycle scope, with
                    // ImportImageJob given the saved Uri and path, so it is cancelled along with
                    // that lifecycle.
                    kotlinx.coroutines.BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(salesFragment2), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> new ImportImageJob(salesFragment2, uri, path).invoke(continuation));
                    break;
                }
                break;
            default:
                boolean booleanValue3 = bool.booleanValue();
                SalesFragment salesFragment3 = this.fragment;
                if (booleanValue3) {
                    salesFragment3.showImageSourceDialog();
                    break;
                } else {
                    Toast.makeText(salesFragment3.requireContext(), salesFragment3.getString(R.string.microphone_permission_denied), Toast.LENGTH_SHORT).show();
                    break;
                }
        }
    }
}
