package app.products.actions;

import android.net.Uri;
import android.widget.Toast;

import androidx.lifecycle.g0_2;

import com.ixsalia.app.ui.products.ProductsFragment;

import java.io.File;

/**
 * Result callback for activity result launchers in ProductsFragment:
 *   action=0 → permission result that starts the fragment's camera action
 *   action=1 → image capture result; on success the captured file is processed, otherwise deleted
 *   other    → permission result that runs the fragment's pending permission action
 */
public final class ProductsPermissionCallback implements d.b_2 {

    public final int action;
    public final ProductsFragment fragment;

    public ProductsPermissionCallback(ProductsFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void j(Object anyResult) {
        switch (action) {
            case 0 -> {
                // Unboxing a null result would throw NullPointerException.
                boolean granted = (boolean) anyResult;
                if (granted) {
                    // When isMiscProduct is set, progress is shown instead of cameraAction being
                    // invoked.
                    if (fragment.isMiscProduct) {
                        fragment.showProgress();
                    } else {
                        if (fragment.cameraAction != null) fragment.cameraAction.invoke();
                    }
                } else {
                    // A denied permission only shows a short toast.
                    Toast.makeText(fragment.T(), fragment.r(2131951939), Toast.LENGTH_SHORT).show();
                }
            }
            case 1 -> {
                Uri uri = fragment.captureUri;
                String path = fragment.capturePath;
                // The capture fields are cleared before the result is handled, so each capture is
                // handled once and a later capture starts from empty fields.
                fragment.captureUri = null;
                fragment.capturePath = null;
                // A true result whose path passes G starts RecognizeImageTextCoroutine. On any
                // other outcome, the file at that path is deleted.
                if (((Boolean) anyResult) && path != null && !t6.k_2.G(path)) {
                    app.repository.internal.C_2.t(
                        g0_2.g(fragment),
                        null,
                        new RecognizeImageTextCoroutine(fragment, uri, path, null),
                        3
                    );
                } else if (path != null && !t6.k_2.G(path)) {
                    try {
                        new File(path).delete();
                    } catch (Throwable ex) {
                        K1.f_2.e(ex);
                    }
                }
            }
            default -> {
                boolean granted = (boolean) anyResult;
                if (granted) {
                    l6.a cb = fragment.permissionAction;
                    if (cb != null) cb.invoke();
                } else {
                    Toast.makeText(fragment.T(), fragment.r(2131951723), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
