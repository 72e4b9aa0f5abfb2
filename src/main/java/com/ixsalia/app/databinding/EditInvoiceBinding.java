/*
 * Binds the edit_invoice ConstraintLayout without a separate bind step: inflate casts the inflated
 * root, and the private constructor does every lookup itself. Each field comes from findViewById
 * on the root with no null check, so a missing id yields a null field instead of an exception.
 * Alias fields take the value of a field assigned just before them, so each pair shares one
 * reference.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixsalia.app.R;

/**
 * The edit-invoice screen (layout edit_invoice). Its callers name some views twice: the product
 * grid is also productGrid, the cart list also cartRecycler, the split guideline also panel, the
 * divider also handle.
 */
public final class EditInvoiceBinding implements ViewBinding {
  private final ConstraintLayout rootView;
  public final TextView tvTitle;
  public final Button btnScan;
  public final Button btnBack;
  public final Button btnSave;
  public final TextInputLayout tilSearch;
  public final TextInputEditText etSearch;
  public final RecyclerView rvProducts;
  public final RecyclerView productGrid;
  public final FrameLayout scannerContainer;
  public final PreviewView previewView;
  public final Guideline summaryCard;
  public final Guideline panel;
  public final View dividerHandle;
  public final View handle;
  public final TextView emptyView;
  public final RecyclerView rvCart;
  public final RecyclerView cartRecycler;
  public final TextView totalText;
  public final TextView currencyText;

  private EditInvoiceBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
    this.tvTitle = rootView.findViewById(R.id.tvTitle);
    this.btnScan = rootView.findViewById(R.id.btnScan);
    this.btnBack = rootView.findViewById(R.id.btnBack);
    this.btnSave = rootView.findViewById(R.id.btnSave);
    this.tilSearch = rootView.findViewById(R.id.tilSearch);
    this.etSearch = rootView.findViewById(R.id.etSearch);
    this.rvProducts = rootView.findViewById(R.id.rvProducts);
    // Runs after rvProducts is stored and takes that same reference; panel, handle and
    // cartRecycler below follow the same pattern, so reassigning the order would copy a
    // still-unset field.
    this.productGrid = rvProducts;
    this.scannerContainer = rootView.findViewById(R.id.scannerContainer);
    this.previewView = rootView.findViewById(R.id.previewView);
    // The field is typed Guideline, so the view with this id must be a Guideline or the assignment
    // throws ClassCastException.
    this.summaryCard = rootView.findViewById(R.id.summaryCard);
    this.panel = summaryCard;
    this.dividerHandle = rootView.findViewById(R.id.dividerHandle);
    this.handle = dividerHandle;
    this.emptyView = rootView.findViewById(R.id.emptyView);
    this.rvCart = rootView.findViewById(R.id.rvCart);
    this.cartRecycler = rvCart;
    this.totalText = rootView.findViewById(R.id.totalText);
    this.currencyText = rootView.findViewById(R.id.currencyText);
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static EditInvoiceBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and casts the root. A root that is not a ConstraintLayout throws
    // ClassCastException before any lookup runs.
    return new EditInvoiceBinding((ConstraintLayout) inflater.inflate(R.layout.edit_invoice, null, false));
  }
}
