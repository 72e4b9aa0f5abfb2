/*
 * Selects all the text of one price input in a product form when clicked, so typing replaces the
 * old value.
 */
package app.listeners2;

import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import com.ixsalia.app.databinding.ProductFormBinding;

public final class SelectAllOnClickListener implements View.OnClickListener {
  public final int kind;
  public final ProductFormBinding binding;

  public SelectAllOnClickListener(ProductFormBinding binding, int kind) {
    this.kind = kind;
    this.binding = binding;
  }

  @Override
  public final void onClick(View view) {
    ProductFormBinding binding = this.binding;
    // Kinds 0, 2, 4, 6 and 8 pick the first price input, and 1, 3, 5 and 7 pick the second. Every
    // other value, such as 9, 10 or -1, falls to the default and picks the second, so 10 does not
    // follow the even pattern.
    switch (this.kind) {
      case 0:
        ((TextInputEditText) binding.firstPriceInput).selectAll();
        return;
      case 1:
        ((TextInputEditText) binding.secondPriceInput).selectAll();
        return;
      case 2:
        ((TextInputEditText) binding.firstPriceInput).selectAll();
        return;
      case 3:
        ((TextInputEditText) binding.secondPriceInput).selectAll();
        return;
      case 4:
        ((TextInputEditText) binding.firstPriceInput).selectAll();
        return;
      case 5:
        ((TextInputEditText) binding.secondPriceInput).selectAll();
        return;
      case 6:
        ((TextInputEditText) binding.firstPriceInput).selectAll();
        return;
      case 7:
        ((TextInputEditText) binding.secondPriceInput).selectAll();
        return;
      case 8:
        ((TextInputEditText) binding.firstPriceInput).selectAll();
        return;
      default:
        ((TextInputEditText) binding.secondPriceInput).selectAll();
        return;
    }
  }
}
