/*
 * Inflates fragment_products and, once, in the private constructor, looks up the search field, the
 * count and empty texts, the product list and the add button under its FrameLayout root. Callers
 * then use the fields directly.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixsalia.app.R;

/**
 * The products screen (layout fragment_products).
 */
public final class ProductsBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final TextInputLayout searchLayout;
  public final TextInputEditText searchInput;
  public final TextView countText;
  public final TextView emptyText;
  public final RecyclerView productList;
  public final ExtendedFloatingActionButton addButton;

  /**
   * findViewById returns null for an id missing from the layout, so each field holds either the
   * view with that id or null.
   */
  private ProductsBinding(FrameLayout rootView) {
    this.rootView = rootView;
    this.searchLayout = rootView.findViewById(R.id.searchLayout);
    this.searchInput = rootView.findViewById(R.id.searchInput);
    this.countText = rootView.findViewById(R.id.countText);
    this.emptyText = rootView.findViewById(R.id.emptyText);
    this.productList = rootView.findViewById(R.id.productList);
    this.addButton = rootView.findViewById(R.id.addButton);
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * parent and attachToParent go to the inflater unchanged, and the view it returns is cast to
   * FrameLayout before binding.
   */
  public static ProductsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_products, parent, attachToParent);
    return new ProductsBinding((FrameLayout) root);
  }
}
