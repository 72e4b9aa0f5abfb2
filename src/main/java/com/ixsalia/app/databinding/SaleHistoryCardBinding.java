package com.ixsalia.app.databinding;

import android.widget.ImageButton;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding of sale_history_card, built by CartAndSalesAdapter: view1 btn_edit_sale, view2
 * btn_remove_sale, view3 item_sale_invoice, view4 item_sale_time, view5 item_sale_total, view6
 * item_sale_transid.
 */
public final class SaleHistoryCardBinding implements ViewBinding {
  private final MaterialCardView rootView;
  public final ImageButton view1;
  public final ImageButton view2;
  public final TextView view3;
  public final TextView view4;
  public final TextView view5;
  public final TextView view6;

  public SaleHistoryCardBinding(MaterialCardView rootView, ImageButton view1, ImageButton view2,
      TextView view3, TextView view4, TextView view5, TextView view6) {
    this.rootView = rootView;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }
}
