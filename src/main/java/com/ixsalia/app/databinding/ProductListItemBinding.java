/*
 * Groups a product tile's views around its card root. The caller finds every view and passes it
 * in, so nothing here inflates anything or looks anything up.
 */
package com.ixsalia.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;

/** Binding of product_list_item (a product tile), built by ProductAdapter. */
public final class ProductListItemBinding implements ViewBinding {
  private final MaterialCardView rootView;
  public final ImageView pinIcon;
  public final ImageView productImage;
  public final LinearLayout colorBox;
  public final TextView nameView;
  public final TextView priceView;
  /**
   * Typed as a plain View, so any view type in the layout fits it.
   */
  public final View imageOverlay;

  /**
   * Arguments are stored as given; a null passed here stays null in its field.
   */
  public ProductListItemBinding(MaterialCardView rootView, ImageView pinIcon, ImageView productImage,
      LinearLayout colorBox, TextView nameView, TextView priceView, View imageOverlay) {
    this.rootView = rootView;
    this.pinIcon = pinIcon;
    this.productImage = productImage;
    this.colorBox = colorBox;
    this.nameView = nameView;
    this.priceView = priceView;
    this.imageOverlay = imageOverlay;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }
}
