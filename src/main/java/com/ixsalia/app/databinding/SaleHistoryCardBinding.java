package com.ixsalia.app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;

/**
 * Binding of sale_history_card, under the field names CartAndSalesAdapter reads: view1 edit,
 * view2 remove, view3 invoice, view4 profit (item_sale_transid), view5 time, view6 total.
 */
public final class SaleHistoryCardBinding implements ViewBinding {
  public final MaterialCardView root;
  public final View view1;
  public final View view2;
  public final View view3;
  public final View view4;
  public final View view5;
  public final View view6;

  public SaleHistoryCardBinding(MaterialCardView root, ImageButton btnEditSale, ImageButton btnRemoveSale,
      TextView itemSaleInvoice, TextView itemSaleTime, TextView itemSaleTotal, TextView itemSaleTransid) {
    this.root = root;
    this.view1 = btnEditSale;
    this.view2 = btnRemoveSale;
    this.view3 = itemSaleInvoice;
    this.view4 = itemSaleTransid;
    this.view5 = itemSaleTime;
    this.view6 = itemSaleTotal;
  }

  @Override
  public MaterialCardView getRoot() {
    return root;
  }
}
