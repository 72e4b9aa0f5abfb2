package app.products.actions;

import android.net.Uri;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import com.ixsalia.app.R;
import com.ixsalia.app.ui.products.ProductsFragment;

import java.io.File;

/**
 * Result callback for activity result launchers in ProductsFragment:
 *   action=0 → microphone permission result that starts voice search or the voice input action
 *   action=1 → image capture result; on success the captured file is processed, otherwise deleted
 *   other    → permission result that runs the fragment's pending permission action
 */
public final class ProductsResultCallback implements androidx.activity.result.ActivityResultCallback<Boolean> {

    public final int action;
    public final ProductsFragment fragment;

    public ProductsResultCallback(ProductsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(Boolean anyResult) {
        switch (action) {
            case 0 -> {
                // Unboxing a null result would throw NullPointerException.
                boolean granted = (boolean) anyResult;
                if (granted) {
                    // When voiceSearchRequested is set, voice search starts instead of voiceInputAction being
                    // invoked.
                    if (fragment.voiceSearchRequested) {
                        fragment.startVoiceSearch();
                    } else {
                        if (fragment.voiceInputAction != null) fragment.voiceInputAction.invoke();
                    }
                } else {
                    // A denied permission only shows a short toast.
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.microphone_permission_denied), Toast.LENGTH_SHORT).show();
                }
            }
            case 1 -> {
                Uri uri = fragment.captureUri;
                String path = fragment.capturePath;
                // The capture fields are cleared before the result is handled, so each capture is
                // handled once and a later capture starts from empty fields.
                fragment.captureUri = null;
                fragment.capturePath = null;
                // A true result with a non-blank path starts RecognizeImageTextCoroutine. On any
                // other outcome, the file at that path is deleted.
                if (((Boolean) anyResult) && path != null && !kotlin.text.StringsKt.isBlank(path)) {
                    kotlinx.coroutines.BuildersKt.launch(
                        LifecycleOwnerKt.getLifecycleScope(fragment),
                        kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT,
                        new RecognizeImageTextCoroutine(fragment, uri, path, null)
                    );
                } else if (path != null && !kotlin.text.StringsKt.isBlank(path)) {
                    try {
                        new File(path).delete();
                    } catch (Throwable ex) {
                        kotlin.ResultKt.createFailure(ex);
                    }
                }
            }
            default -> {
                boolean granted = (boolean) anyResult;
                if (granted) {
                    kotlin.jvm.functions.Function0<?> cb = fragment.getCameraPermissionAction();
                    if (cb != null) cb.invoke();
                } else {
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.camera_permission_denied), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
