package app.products.actions;

import app.country.BiometricAuthHelper;
import app.listeners2.EntityQueryFunction;
import app.main.MainActivityAction;

import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.ixsalia.app.MainActivity;
import com.ixsalia.app.ui.debts.DebtAccountStatementActivity;
import com.ixsalia.app.ui.debts.DebtsFragment;

/**
 * One listener is shared by several screens. The action value picks the branch, and base1 must be
 * the type that branch casts to, or a click throws ClassCastException.
 */
public final class ClickHandler implements View.OnClickListener {
    public final int action;
    public final Object base1;

    public ClickHandler(Object base1, int action) {
        this.action = action;
        this.base1 = base1;
    }

    public void onClick(View v) {

        switch (action) {
            case 0 -> {
                BarcodeScannerFragment scanner = (BarcodeScannerFragment) base1;
                scanner.Y();
            }
            case 1 -> {
                M3.d_2 delegate = (M3.d_2) base1;
                // When the field is absent, nothing is cleared and q() is not called.
                if (delegate.i != null) {
                    Editable text = delegate.i.getText();
                    if (text != null) {
                        text.clear();
                    }

                    delegate.q();
                }
            }
            case 2 -> {
                M3.i_2 delegate = (M3.i_2) base1;
                delegate.u();
            }
            case 3 -> {
                M3.v_2 delegate = (M3.v_2) base1;
                if (delegate.f != null) {
                    // The caret position is read before the transformation method is swapped and
                    // restored afterwards. A -1 (no selection) is not restored.
                    int selectionEnd = delegate.f.getSelectionEnd();
                    // Toggles between password masking and plain text.
                    if (delegate.f != null && !(delegate.f.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        delegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    } else {
                        delegate.f.setTransformationMethod(null);
                    }

                    if (selectionEnd >= 0) {
                        delegate.f.setSelection(selectionEnd);
                    }

                    delegate.q();
                }
            }
            case 4 -> {
                com.google.android.material.datepicker.p_2 picker = (com.google.android.material.datepicker.p_2) base1;
                // w1 is enabled only while e0().a is non-null.
                picker.w1.setEnabled(picker.e0().a != null);
                picker.u1.toggle();
                // Flips j1 between 0 and 1. Any other starting value becomes 1.
                picker.j1 = picker.j1 != 1 ? 1 : 0;
                picker.k0(picker.u1);
                picker.i0();
            }
            case 5 -> {
                int defaultCount = MainActivity.DEFAULT_COUNT;
                MainActivity activity = (MainActivity) base1;

                BiometricAuthHelper.authenticate(activity, new MainActivityAction(activity, 2), new EntityQueryFunction(7));
            }
            case 6 -> {
                int defaultFlags = DebtAccountStatementActivity.DEFAULT_FLAGS;
                DebtAccountStatementActivity activity = (DebtAccountStatementActivity) base1;
                activity.finish();
            }
            // Every action outside 0–6 is treated as a DebtsFragment host.
            default -> {
                DebtsFragment debtsFragment = (DebtsFragment) base1;

                debtsFragment.showAddDebt(null);
            }
        }
    }
}
