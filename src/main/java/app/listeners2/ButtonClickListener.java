/*
 * Handles the positive button of four dialogs, choosing the behaviour by kind. Kinds 0 and 3 parse
 * two prices from a product form and launch a price update for an edit-invoice screen or a sales
 * screen. Kinds 1 and 2 read a trimmed client name and info and launch a debtor save from an
 * edit-invoice screen or a cart screen. Each path checks its input first and, when the input is
 * rejected, shows a short toast instead of launching anything. DialogOnShowListener builds these
 * instances once its dialog is shown, and the dialog is handed on to the launched coroutine along
 * with the other captured objects.
 */
package app.listeners2;

import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.textfield.TextInputEditText;
import com.ixsalia.app.R;
import com.ixsalia.app.data.db.entity.Product;
import com.ixsalia.app.databinding.ProductFormBinding;
import com.ixsalia.app.ui.sales.SalesFragment;

import app.repository.StoreRepository;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;


import sales.CartFragment;
import sales.UpdatePricesJob;

import sales.InsertDebtorCoroutine;




public final class ButtonClickListener implements View.OnClickListener {
  /**
   * Selects the branch in onClick: 0, 1 and 2 are matched exactly, and every other value takes the
   * sales-screen price path.
   */
  public final int kind;
  public final Object first;
  public final Object second;
  public final Object activity;
  public final Object extra;
  public final AlertDialog binding;

  /**
   * The argument slots are untyped, so each kind relies on callers putting the right object in
   * each position. The second argument lands in activity and the third in second, which is not the
   * order the field names suggest. For kind 2, the activity field holds the info input and second
   * holds the cart fragment.
   */
  public ButtonClickListener(Object obj, Object obj2, Object obj3, Object obj4, AlertDialog dialog, int kind) {
    this.kind = kind;
    this.first = obj;
    this.activity = obj2;
    this.second = obj3;
    this.extra = obj4;
    this.binding = dialog;
  }

  /**
   * Always builds a kind 1 listener, storing callbacks in extra so onClick can cast it back for
   * the debtor save.
   */
  public ButtonClickListener(InvoiceCallbacks callbacks, TextInputEditText nameInput, TextInputEditText phoneInput, Object editInvoiceActivity, AlertDialog dialog) {
    this.kind = 1;
    this.first = nameInput;
    this.second = phoneInput;
    this.activity = editInvoiceActivity;
    this.extra = callbacks;
    this.binding = dialog;
  }

  @Override
  public final void onClick(View view) {
    Object obj = this.extra;
    Object obj2 = this.second;
    Object obj3 = this.activity;
    Object obj4 = this.first;
    switch (kind) {
      case 0:
        ProductFormBinding dialogInvoiceEditProductBinding = (ProductFormBinding) obj4;
        Double firstPrice = kotlin.text.StringsKt.toDoubleOrNull(String.valueOf(((TextInputEditText) dialogInvoiceEditProductBinding.firstPriceInput).getText()));
        Double secondPrice = kotlin.text.StringsKt.toDoubleOrNull(String.valueOf(((TextInputEditText) dialogInvoiceEditProductBinding.secondPriceInput).getText()));
        EditInvoiceActivity editInvoiceActivity = (EditInvoiceActivity) obj3;
        // Both prices must parse. If either fails, the method returns after the toast and nothing
        // is launched.
        if (firstPrice == null || secondPrice == null) {
            Toast.makeText(editInvoiceActivity, editInvoiceActivity.getString(R.string.inventory_alert_invoice_update_price), Toast.LENGTH_SHORT).show();
            return;
        }
        // The update runs in the activity's lifecycle scope, so it is cancelled if the activity is
        // destroyed. The dialog is passed in with the product, both prices and the repository.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(editInvoiceActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new UpdateProductPriceContinuation((Product) obj2, firstPrice, secondPrice, (StoreRepository) obj, this.binding, editInvoiceActivity).run(continuation));
        return;
      case 1:
        String name = String.valueOf(((TextInputEditText) obj4).getText()).trim();
        String info = String.valueOf(((TextInputEditText) obj2).getText()).trim();
        EditInvoiceActivity editInvoiceActivity2 = (EditInvoiceActivity) obj3;
        // The name is trimmed first, so a name made only of spaces counts as empty and is
        // rejected. The info may be empty.
        if (name.length() == 0) {
            Toast.makeText(editInvoiceActivity2, editInvoiceActivity2.getString(R.string.client_name_error), Toast.LENGTH_SHORT).show();
        } else {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(editInvoiceActivity2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SaveDebtorContinuation(name, info, editInvoiceActivity2, (InvoiceCallbacks) obj, this.binding, null));
        }
        return;
      case 2:
        String name2 = String.valueOf(((TextInputEditText) obj4).getText()).trim();
        // In kind 2 the info input sits in the activity field, because that is where the kind 2
        // call in DialogOnShowListener places it.
        String info2 = String.valueOf(((TextInputEditText) obj3).getText()).trim();
        if (name2.length() == 0) {
            Toast.makeText(((CartFragment) obj2).requireContext(), ((CartFragment) obj2).getString(R.string.client_name_error), Toast.LENGTH_SHORT).show();
        } else {
            // The fragment's lifecycle scope ties the insert to the fragment's own lifecycle.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope((CartFragment) obj2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InsertDebtorCoroutine(name2, info2, (CartFragment) obj2, (InvoiceCallbacks) obj, this.binding, null));
        }
        return;
      default:
        // Parses the prices the same way as kind 0, but the owner is a sales fragment, so the
        // toast uses requireContext, which throws if the fragment is not attached.
        ProductFormBinding dialogInvoiceEditProductBinding2 = (ProductFormBinding) obj4;
        Double firstPrice2 = kotlin.text.StringsKt.toDoubleOrNull(String.valueOf(((TextInputEditText) dialogInvoiceEditProductBinding2.firstPriceInput).getText()));
        Double secondPrice2 = kotlin.text.StringsKt.toDoubleOrNull(String.valueOf(((TextInputEditText) dialogInvoiceEditProductBinding2.secondPriceInput).getText()));
        SalesFragment salesFragment = (SalesFragment) obj3;
        if (firstPrice2 == null || secondPrice2 == null) {
            Toast.makeText(salesFragment.requireContext(), salesFragment.getString(R.string.inventory_alert_invoice_update_price), Toast.LENGTH_SHORT).show();
            return;
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(salesFragment), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> new UpdatePricesJob((Product) obj2, firstPrice2, secondPrice2, (StoreRepository) obj, this.binding, salesFragment).invoke(continuation));
        return;
    }
  }
}
