package com.ixsalia.app.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of product_card (a cart line), built by CartAndSalesAdapter: view1
 * card_btn_change_line_qty, view2 card_btn_delete_line, view3 card_btn_edit_line, view4
 * text_product_name, view5 text_product_qty, view6 text_product_total.
 */
public final class ProductCardBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final ImageButton view1;
  public final ImageButton view2;
  public final ImageButton view3;
  public final TextView view4;
  public final TextView view5;
  public final TextView view6;

  public ProductCardBinding(LinearLayout rootView, ImageButton view1, ImageButton view2,
      ImageButton view3, TextView view4, TextView view5, TextView view6) {
    this.rootView = rootView;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
