/*
 * Routes a view click by the action code given at construction, casting base1 to the type that
 * code needs, so a mismatched pair fails with ClassCastException at click time. Code 0 dismisses a
 * BarcodeScannerFragment, 5 asks BiometricAuthHelper to authenticate on MainActivity, 6 finishes
 * DebtAccountStatementActivity, codes 1 to 4 throw UnsupportedOperationException, and every other
 * value, negatives included, opens the debtor dialog on DebtsFragment with null.
 */
package app.products.actions;

import app.country.BiometricAuthHelper;
import app.listeners2.EntityQueryFunction;
import app.main.MainActivityAction;

import android.view.View;

import com.ixsalia.app.MainActivity;
import com.ixsalia.app.ui.debts.DebtAccountStatementActivity;
import com.ixsalia.app.ui.debts.DebtsFragment;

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
                scanner.dismiss();
            }
            case 1, 2, 3, 4 -> throw new UnsupportedOperationException("action " + action);
            case 5 -> {
                MainActivity activity = (MainActivity) base1;

                BiometricAuthHelper.authenticate(activity, new MainActivityAction(activity, 2), new EntityQueryFunction(7));
            }
            case 6 -> {
                DebtAccountStatementActivity activity = (DebtAccountStatementActivity) base1;
                activity.finish();
            }
            default -> {
                DebtsFragment debtsFragment = (DebtsFragment) base1;

                debtsFragment.showDebtorDialog(null);
            }
        }
    }
}
