package app.listeners2;

import android.content.DialogInterface;
import android.widget.EditText;


import sales.CartFragment;
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity;

/**
 * Kind 0 expects tag to be an EditInvoiceActivity, and any other kind a CartFragment. A mismatch
 * fails the cast in onShow.
 */
public final class FocusOnShowListener implements DialogInterface.OnShowListener {
  public final int kind;
  public final EditText editText;
  public final Object tag;

  public FocusOnShowListener(EditText editText2, Object obj, int i) {
    this.kind = i;
    this.editText = editText2;
    this.tag = obj;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface) {
    EditText editText2 = this.editText;
    Object obj = this.tag;
    switch (kind) {
      case 0:
        editText2.requestFocus();
        // The follow-up task is posted to the view's queue, so it runs after onShow returns, not
        // inline.
        editText2.post(new FocusSelectRunnable(editText2, (EditInvoiceActivity) obj));
        break;
      default:
        editText2.requestFocus();
        editText2.post(new FocusSelectRunnable(editText2, ((CartFragment) obj).requireContext()));
        break;
    }
  }
}
