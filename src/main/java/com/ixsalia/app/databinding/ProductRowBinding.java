/*
 * Collects a product row's views, as handed in by its caller, under a card that is both the public
 * root field and what getRoot returns.
 */
package com.ixsalia.app.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;

/** A row of the products list (layout product_row). */
public final class ProductRowBinding implements ViewBinding {
  public final MaterialCardView root;
  public final ImageButton btnSale;
  public final ImageButton btnPurchase;
  public final ImageView imageView;
  public final TextView textProductTitle;
  public final TextView textPurchasePrice;
  public final TextView textSellingPrice;
  /**
   * A plain View, so the layout may use any view type for the colour section.
   */
  public final View visualColorSection;

  /**
   * Three TextViews sit next to each other in the parameter list, so swapping the title and price
   * arguments still compiles; their order is checked only by position.
   */
  public ProductRowBinding(MaterialCardView root, ImageButton btnSale, ImageButton btnPurchase, ImageView imageView,
      TextView textProductTitle, TextView textPurchasePrice, TextView textSellingPrice, View visualColorSection) {
    this.root = root;
    this.btnSale = btnSale;
    this.btnPurchase = btnPurchase;
    this.imageView = imageView;
    this.textProductTitle = textProductTitle;
    this.textPurchasePrice = textPurchasePrice;
    this.textSellingPrice = textSellingPrice;
    this.visualColorSection = visualColorSection;
  }

  @Override
  public MaterialCardView getRoot() {
    return root;
  }
}
