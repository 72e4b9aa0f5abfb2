/*
 * Holds the sales page's views, all found by the caller and passed in; nothing is inflated or
 * looked up here. The constructor copies them into public fields. Two of those fields,
 * productGridContainer and handle, point at one view, so a listener or layout change made through
 * either name acts on the same view.
 */
package com.ixsalia.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Binding of sales_page, built by SalesFragment from its own look-ups. The divider handle is read
 * as productGridContainer and as handle, the divider guideline as panel, the product list
 * (sales_product_list, inside product_grid) as productGrid.
 */
public final class SalesPageBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final MaterialButton startScanButton;
  public final FrameLayout cameraContainer;
  public final RecyclerView productGrid;
  public final View productGridContainer;
  public final View handle;
  public final TextInputEditText searchInput;
  public final Guideline panel;
  /**
   * CameraX's PreviewView, written with its full package because it is not imported.
   */
  public final androidx.camera.view.PreviewView viewFinder;
  public final TextInputLayout searchInputContainer;
  public final ViewPager2 cartPager;

  /**
   * Parameters are matched by position only: two FrameLayouts and several View-compatible types
   * sit side by side, so an argument swap compiles without complaint and binds the wrong view.
   */
  public SalesPageBinding(ConstraintLayout rootView, MaterialButton startScanButton,
      FrameLayout cameraContainer, FrameLayout productGridFrame, View productGridContainer,
      TextInputEditText searchInput, Guideline panel, androidx.camera.view.PreviewView viewFinder, RecyclerView productList,
      TextInputLayout searchInputContainer, ViewPager2 cartPager) {
    this.rootView = rootView;
    this.startScanButton = startScanButton;
    this.cameraContainer = cameraContainer;
    // productGrid gets the RecyclerView argument, not the frame that holds it.
    this.productGrid = productList;
    this.productGridContainer = productGridContainer;
    this.handle = productGridContainer;
    this.searchInput = searchInput;
    this.panel = panel;
    this.viewFinder = viewFinder;
    this.searchInputContainer = searchInputContainer;
    this.cartPager = cartPager;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
