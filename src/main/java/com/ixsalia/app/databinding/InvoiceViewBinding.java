/*
 * Wraps the inflated invoice_view layout so callers reach its views as typed fields. Inflation
 * goes through inflate, which hands the new root to bind. bind looks up all thirteen required
 * child views and either builds the binding or throws, naming the first id it could not find. The
 * constructor stores each found view once and then copies it into the alias fields. Both name sets
 * and both print-button names therefore refer to the very same view objects, and a change made
 * through one name shows under the other.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixsalia.app.R;

/**
 * Binding of invoice_view, shared by InvoiceFragment and InvoiceViewActivity. The fragment's code
 * reads the views under their ids, the activity's under a second set of names, and the buttons
 * also as btnPrintBt / printButton: each second name is the same view.
 */
public final class InvoiceViewBinding implements ViewBinding {
  /**
   * The layout's root, returned by getRoot; bind casts the view it is given to LinearLayout, so
   * the layout must keep a LinearLayout at its top.
   */
  private final LinearLayout rootView;
  public final Button firstButton;
  public final Button secondButton;
  public final Button thirdButton;
  public final LinearLayout invoiceCard;
  public final TextView tvStoreName;
  public final TextView tvStoreAddress;
  public final TextView tvStoreContact;
  public final TextView tvInvoiceNumber;
  public final TextView tvInvoiceDate;
  public final LinearLayout layoutCustomer;
  public final TextView tvCustomerName;
  public final LinearLayout layoutLineItems;
  public final TextView tvTotalAmount;
  /**
   * Both print-button names are assigned secondButton, so a click listener set through either
   * replaces one set through the other.
   */
  public final Button btnPrintBt;
  public final Button printButton;
  public final LinearLayout cardInvoice;
  public final TextView storeName;
  public final TextView businessAddress;
  public final TextView contactInfo;
  public final TextView invoiceNumber;
  public final TextView dateText;
  public final LinearLayout customerContainer;
  public final TextView customerName;
  public final LinearLayout itemsContainer;
  public final TextView totalText;

  /**
   * Private: instances come only from bind, which has already checked that every looked-up
   * argument is non-null, so every field stored here is non-null.
   */
  private InvoiceViewBinding(LinearLayout rootView, Button firstButton, Button secondButton, Button thirdButton, LinearLayout invoiceCard, TextView tvStoreName, TextView tvStoreAddress, TextView tvStoreContact, TextView tvInvoiceNumber, TextView tvInvoiceDate, LinearLayout layoutCustomer, TextView tvCustomerName, LinearLayout layoutLineItems, TextView tvTotalAmount) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.thirdButton = thirdButton;
    this.invoiceCard = invoiceCard;
    this.tvStoreName = tvStoreName;
    this.tvStoreAddress = tvStoreAddress;
    this.tvStoreContact = tvStoreContact;
    this.tvInvoiceNumber = tvInvoiceNumber;
    this.tvInvoiceDate = tvInvoiceDate;
    this.layoutCustomer = layoutCustomer;
    this.tvCustomerName = tvCustomerName;
    this.layoutLineItems = layoutLineItems;
    this.tvTotalAmount = tvTotalAmount;
    // The alias fields are filled from the same parameters after the primary ones, so they add no
    // look-ups and cannot disagree with them.
    this.btnPrintBt = secondButton;
    this.printButton = secondButton;
    this.cardInvoice = invoiceCard;
    this.storeName = tvStoreName;
    this.businessAddress = tvStoreAddress;
    this.contactInfo = tvStoreContact;
    this.invoiceNumber = tvInvoiceNumber;
    this.dateText = tvInvoiceDate;
    this.customerContainer = layoutCustomer;
    this.customerName = tvCustomerName;
    this.itemsContainer = layoutLineItems;
    this.totalText = tvTotalAmount;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, leaving the caller to place the returned
   * root.
   */
  public static InvoiceViewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static InvoiceViewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching is asked for, then adds the view
    // itself, so root is the new LinearLayout and not the parent that the inflater returns when it
    // attaches.
    View root = inflater.inflate(R.layout.invoice_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each required view in a fixed order and stops at the first missing one; views are
   * searched for anywhere below rootView, not only among its direct children.
   */
  public static InvoiceViewBinding bind(View rootView) {
    // id always holds the id being looked up, so when the block is left early it names exactly the
    // missing view.
    int id = R.id.firstButton;
    missingId: {
      Button firstButton = ViewBindings.findChildViewById(rootView, id);
      // Breaking out of the labelled block skips the constructor and falls through to the error
      // after it.
      if (firstButton == null) break missingId;
      id = R.id.secondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) break missingId;
      id = R.id.thirdButton;
      Button thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) break missingId;
      id = R.id.invoiceCard;
      LinearLayout invoiceCard = ViewBindings.findChildViewById(rootView, id);
      if (invoiceCard == null) break missingId;
      id = R.id.tvStoreName;
      TextView tvStoreName = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreName == null) break missingId;
      id = R.id.tvStoreAddress;
      TextView tvStoreAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreAddress == null) break missingId;
      id = R.id.tvStoreContact;
      TextView tvStoreContact = ViewBindings.findChildViewById(rootView, id);
      if (tvStoreContact == null) break missingId;
      id = R.id.tvInvoiceNumber;
      TextView tvInvoiceNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceNumber == null) break missingId;
      id = R.id.tvInvoiceDate;
      TextView tvInvoiceDate = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceDate == null) break missingId;
      id = R.id.layoutCustomer;
      LinearLayout layoutCustomer = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomer == null) break missingId;
      id = R.id.tvCustomerName;
      TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerName == null) break missingId;
      id = R.id.layoutLineItems;
      LinearLayout layoutLineItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutLineItems == null) break missingId;
      id = R.id.tvTotalAmount;
      TextView tvTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalAmount == null) break missingId;
      // Reached only when all thirteen look-ups succeeded.
      return new InvoiceViewBinding((LinearLayout) rootView, firstButton, secondButton, thirdButton, invoiceCard, tvStoreName, tvStoreAddress, tvStoreContact, tvInvoiceNumber, tvInvoiceDate, layoutCustomer, tvCustomerName, layoutLineItems, tvTotalAmount);
    }
    // getResourceName gives the id's full resource name, for example
    // com.ixsalia.app:id/tvInvoiceDate when the date view is missing, and that name ends up in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
