package com.ixsalia.app.databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.button.MaterialButton;

/**
 * Binding of fragment_cart, built by CartFragment from its own look-ups. The cart's helpers read
 * some views under a second name: currencyLabel (tvCurrency), emptyView (tvEmptyHint),
 * contentView (recyclerCartItems), totalText (tvGrandTotal); cartPager is the page itself, on
 * which deferred cart actions are posted.
 */
public final class CartBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final MaterialButton btnCloseCart;
  public final MaterialButton btnSelectCart;
  public final ImageButton btnCartMenu;
  public final MaterialButton btnOpenPreview;
  public final RecyclerView recyclerCartItems;
  public final TextView tvCartNumLabel;
  public final TextView tvCurrency;
  public final TextView tvEmptyHint;
  public final TextView tvGrandTotal;
  public final TextView currencyLabel;
  public final TextView emptyView;
  public final RecyclerView contentView;
  public final TextView totalText;
  public final LinearLayout cartPager;

  public CartBinding(LinearLayout rootView, MaterialButton btnCloseCart, MaterialButton btnSelectCart,
      ImageButton btnCartMenu, MaterialButton btnOpenPreview, RecyclerView recyclerCartItems,
      TextView tvCartNumLabel, TextView tvCurrency, TextView tvEmptyHint, TextView tvGrandTotal) {
    this.rootView = rootView;
    this.btnCloseCart = btnCloseCart;
    this.btnSelectCart = btnSelectCart;
    this.btnCartMenu = btnCartMenu;
    this.btnOpenPreview = btnOpenPreview;
    this.recyclerCartItems = recyclerCartItems;
    this.tvCartNumLabel = tvCartNumLabel;
    this.tvCurrency = tvCurrency;
    this.tvEmptyHint = tvEmptyHint;
    this.tvGrandTotal = tvGrandTotal;
    this.currencyLabel = tvCurrency;
    this.emptyView = tvEmptyHint;
    this.contentView = recyclerCartItems;
    this.totalText = tvGrandTotal;
    this.cartPager = rootView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
