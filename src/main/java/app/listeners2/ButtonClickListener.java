package app.listeners2;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.textfield.TextInputEditText;
import com.ixsalia.app.R;
import com.ixsalia.app.data.db.entity.Product;
import com.ixsalia.app.ui.sales.SalesFragment;

import app.repository.StoreRepository;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;


import sales.CartFragment;

import sales.InsertDebtorCoroutine;




public final class ButtonClickListener implements View.OnClickListener {
  public final int kind;
  public final Object first;
  public final Object second;
  public final Object activity;
  public final Object extra;
  public final AlertDialog binding;

  /**
   * The second argument goes to activity and the third to second. For kind 2 this leaves the info
   * input in activity and the CartFragment in second.
   */
  public ButtonClickListener(Object obj, Object obj2, Object obj3, Object obj4, AlertDialog cVar, int i) {
    this.kind = i;
    this.first = obj;
    this.activity = obj2;
    this.second = obj3;
    this.extra = obj4;
    this.binding = cVar;
  }

  public ButtonClickListener(InvoiceCallbacks callbacks, TextInputEditText textInputEditText, TextInputEditText textInputEditText2, Object editInvoiceActivity, AlertDialog cVar) {
    this.kind = 1;
    this.first = textInputEditText;
    this.second = textInputEditText2;
    this.activity = editInvoiceActivity;
    this.extra = callbacks;
    this.binding = cVar;
  }

  @Override
  public final void onClick(View view) {
    Object obj = this.extra;
    Object obj2 = this.second;
    Object obj3 = this.activity;
    Object obj4 = this.first;
    switch (kind) {
      case 0:
        throw new UnsupportedOperationException("pending");
      case 1:
        throw new UnsupportedOperationException("pending");
      case 2:
        String name2 = String.valueOf(((TextInputEditText) obj4).getText()).trim();
        String info2 = String.valueOf(((TextInputEditText) obj3).getText()).trim();
        // This matches the kind 1 check, but the fragment is in second and the info input in
        // activity.
        if (name2.length() == 0) {
            Toast.makeText(((CartFragment) obj2).requireContext(), ((CartFragment) obj2).getString(R.string.client_name_error), 0).show();
        } else {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope((CartFragment) obj2), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new InsertDebtorCoroutine(name2, info2, (CartFragment) obj2, (InvoiceCallbacks) obj, this.binding, null));
        }
        return;
      // Any kind other than 0 to 2 is the SalesFragment form of kind 0, with the same rule that
      // both prices must parse before saving.
      default:
        throw new UnsupportedOperationException("pending");
    }
  }
}
