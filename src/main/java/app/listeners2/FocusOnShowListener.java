/*
 * Focuses a dialog's text field when the dialog is shown and posts a FocusSelectRunnable for it.
 * The runnable gets the edit-invoice activity for kind 0, or the cart fragment's context for any
 * other kind.
 */
package app.listeners2;

import android.content.DialogInterface;
import android.widget.EditText;


import sales.CartFragment;
import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {
  public final int kind;
  public final EditText editText;
  public final Object tag;

  public FocusOnShowListener(EditText editText, Object tag, int kind) {
    this.kind = kind;
    this.editText = editText;
    this.tag = tag;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface) {
    EditText editText = this.editText;
    Object tag = this.tag;
    switch (kind) {
      case 0:
        editText.requestFocus();
        // Posting runs the runnable later on the view's message queue, after the current show
        // handling, instead of inline.
        editText.post(new FocusSelectRunnable(editText, (EditInvoiceActivity) tag));
        break;
      default:
        editText.requestFocus();
        editText.post(new FocusSelectRunnable(editText, ((CartFragment) tag).requireContext()));
        break;
    }
  }
}
