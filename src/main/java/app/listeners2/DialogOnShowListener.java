/*
 * Wires the positive button of a dialog once it is shown, handing the objects captured at
 * construction to a ButtonClickListener of the matching kind. Kinds 0 and 3 serve the product
 * price form for an edit-invoice screen and a sales screen. Kinds 1 and 2 first move focus to the
 * name input, then serve the debtor form for an edit-invoice screen and a cart screen. Each
 * constructor stores its arguments into the same untyped fields in a different layout, and onShow
 * casts them back by kind, so each constructor must be paired with the kind it sets.
 */
package app.listeners2;

import com.ixsalia.app.ui.editinvoice.EditInvoiceActivity;
import android.content.DialogInterface;

import com.google.android.material.textfield.TextInputEditText;
import com.ixsalia.app.data.db.entity.Product;
import com.ixsalia.app.databinding.ProductFormBinding;
import com.ixsalia.app.ui.sales.SalesFragment;

import app.repository.StoreRepository;

import androidx.appcompat.app.AlertDialog;

import sales.CartFragment;


public final class DialogOnShowListener implements DialogInterface.OnShowListener {
  public final int kind;
  public final Object field;
  public final AlertDialog binding;
  public final Object value;
  public final Object activity;
  public final Object extra;

  /**
   * Used for the price form with kind 0 (edit-invoice owner) or any other value (sales owner). The
   * owner goes in activity and the repository in extra.
   */
  public DialogOnShowListener(AlertDialog dialog, Object dialogInvoiceEditProductBinding, Object obj, Product product, StoreRepository storeRepository, int kind) {
    this.kind = kind;
    this.binding = dialog;
    this.field = dialogInvoiceEditProductBinding;
    this.activity = obj;
    this.value = product;
    this.extra = storeRepository;
  }

  public DialogOnShowListener(InvoiceCallbacks callbacks, TextInputEditText nameInput, TextInputEditText phoneInput, Object editInvoiceActivity, AlertDialog dialog) {
    this.kind = 1;
    this.field = nameInput;
    this.binding = dialog;
    this.value = phoneInput;
    this.activity = editInvoiceActivity;
    this.extra = callbacks;
  }

  /**
   * For kind 2 the info input is kept in activity and the cart fragment in value, the reverse of
   * the kind 1 layout.
   */
  public DialogOnShowListener(TextInputEditText nameInput, AlertDialog dialog, TextInputEditText phoneInput, CartFragment cartFragment, InvoiceCallbacks callbacks) {
    this.kind = 2;
    this.field = nameInput;
    this.binding = dialog;
    this.activity = phoneInput;
    this.value = cartFragment;
    this.extra = callbacks;
  }

  @Override
  public final void onShow(DialogInterface dialogInterface) {
    Object obj = this.activity;
    Object obj2 = this.extra;
    Object obj3 = this.value;
    Object obj4 = this.field;
    // The dialog's button is wired here so that clicking it does not dismiss the dialog on its own.
    switch (kind) {
      case 0:
        // getButton returns the button only after the dialog is shown, which is why this wiring
        // waits for onShow.
        this.binding.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ButtonClickListener((ProductFormBinding) obj4, (EditInvoiceActivity) obj, (Product) obj3, (StoreRepository) obj2, this.binding, 0));
        return;
      case 1:
        ((TextInputEditText) obj4).requestFocus();
        this.binding.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ButtonClickListener((InvoiceCallbacks) obj2, (TextInputEditText) obj4, (TextInputEditText) obj3, (EditInvoiceActivity) obj, this.binding));
        return;
      case 2:
        TextInputEditText nameInput = (TextInputEditText) obj4;
        nameInput.requestFocus();
        // The argument order matches the six-argument ButtonClickListener constructor, so the info
        // input lands in its activity field and the fragment in second.
        this.binding.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ButtonClickListener(nameInput, (TextInputEditText) obj, (CartFragment) obj3, (InvoiceCallbacks) obj2, this.binding, 2));
        return;
      default:
        this.binding.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new ButtonClickListener((ProductFormBinding) obj4, (SalesFragment) obj, (Product) obj3, (StoreRepository) obj2, this.binding, 3));
        return;
    }
  }
}
