package app.products.actions;

import android.view.View;

/**
 * Click handler that calls dismiss() on the host ProductImageFragment for every action.
 */
public final class DelegatingClickHandler implements View.OnClickListener {

    public final ProductImageFragment host;
    public final int action;

    public DelegatingClickHandler(ProductImageFragment host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        // Both branches call dismiss(), so action does not change behaviour.
        switch (action) {
            case 0 -> host.dismiss();
            default -> host.dismiss();
        }
    }
}
