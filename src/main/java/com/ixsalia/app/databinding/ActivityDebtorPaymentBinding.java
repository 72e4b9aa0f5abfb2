/*
 * Binds the activity_debtor_payment layout: a LinearLayout root with an amount input and its
 * layout, balance, name, phone, subtitle and empty-state texts, an invoice list, a payment panel,
 * six buttons and a toolbar. inflate builds the tree and passes it to bind. bind checks all
 * sixteen children in a fixed order and either returns a holder whose public fields never change
 * or throws for the first child it misses.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.ixsalia.app.R;

public final class ActivityDebtorPaymentBinding implements ViewBinding {
  /**
   * The root stays private and is reached only through getRoot; the sixteen public fields are the
   * children found under it.
   */
  private final LinearLayout rootView;
  public final TextInputEditText amountInput;
  public final TextView balanceText;
  public final Button callButton;
  public final TextView debtorNameText;
  public final TextView emptyView;
  public final Button iconButton;
  public final RecyclerView invoiceList;
  public final Button payAllButton;
  public final Button payButton;
  public final TextInputLayout paymentLayout;
  public final LinearLayout paymentPanel;
  public final TextView phoneView;
  public final Button secondButton;
  public final TextView subtitleText;
  public final Button thirdButton;
  public final Toolbar toolbar;

  private ActivityDebtorPaymentBinding(LinearLayout rootView, TextInputEditText amountInput, TextView balanceText, Button callButton, TextView debtorNameText, TextView emptyView, Button iconButton, RecyclerView invoiceList, Button payAllButton, Button payButton, TextInputLayout paymentLayout, LinearLayout paymentPanel, TextView phoneView, Button secondButton, TextView subtitleText, Button thirdButton, Toolbar toolbar) {
    this.rootView = rootView;
    this.amountInput = amountInput;
    this.balanceText = balanceText;
    this.callButton = callButton;
    this.debtorNameText = debtorNameText;
    this.emptyView = emptyView;
    this.iconButton = iconButton;
    this.invoiceList = invoiceList;
    this.payAllButton = payAllButton;
    this.payButton = payButton;
    this.paymentLayout = paymentLayout;
    this.paymentPanel = paymentPanel;
    this.phoneView = phoneView;
    this.secondButton = secondButton;
    this.subtitleText = subtitleText;
    this.thirdButton = thirdButton;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the root gets no layout parameters from a container and
   * stays detached.
   */
  public static ActivityDebtorPaymentBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDebtorPaymentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent here only supplies layout parameters, and the addView below needs it to be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_debtor_payment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDebtorPaymentBinding bind(View rootView) {
    // Lookups run in alphabetical order of id name, and id is updated before each one. The first
    // miss jumps past the return to the throw, so this order decides which view is reported when
    // several are absent: with both toolbar and amountInput gone, the message names amountInput.
    int id = R.id.amountInput;
    missingId: {
      TextInputEditText amountInput = ViewBindings.findChildViewById(rootView, id);
      if (amountInput == null) break missingId;
      id = R.id.balanceText;
      TextView balanceText = ViewBindings.findChildViewById(rootView, id);
      if (balanceText == null) break missingId;
      id = R.id.callButton;
      Button callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) break missingId;
      id = R.id.debtorNameText;
      TextView debtorNameText = ViewBindings.findChildViewById(rootView, id);
      if (debtorNameText == null) break missingId;
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) break missingId;
      id = R.id.iconButton;
      Button iconButton = ViewBindings.findChildViewById(rootView, id);
      if (iconButton == null) break missingId;
      id = R.id.invoiceList;
      RecyclerView invoiceList = ViewBindings.findChildViewById(rootView, id);
      if (invoiceList == null) break missingId;
      id = R.id.payAllButton;
      Button payAllButton = ViewBindings.findChildViewById(rootView, id);
      if (payAllButton == null) break missingId;
      id = R.id.payButton;
      Button payButton = ViewBindings.findChildViewById(rootView, id);
      if (payButton == null) break missingId;
      id = R.id.paymentLayout;
      TextInputLayout paymentLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentLayout == null) break missingId;
      id = R.id.paymentPanel;
      LinearLayout paymentPanel = ViewBindings.findChildViewById(rootView, id);
      if (paymentPanel == null) break missingId;
      id = R.id.phoneView;
      TextView phoneView = ViewBindings.findChildViewById(rootView, id);
      if (phoneView == null) break missingId;
      id = R.id.secondButton;
      Button secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) break missingId;
      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) break missingId;
      id = R.id.thirdButton;
      Button thirdButton = ViewBindings.findChildViewById(rootView, id);
      if (thirdButton == null) break missingId;
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      // The cast expects the layout's root to be a LinearLayout. A tree with another root type
      // fails here with ClassCastException even after every child was found.
      return new ActivityDebtorPaymentBinding((LinearLayout) rootView, amountInput, balanceText, callButton, debtorNameText, emptyView, iconButton, invoiceList, payAllButton, payButton, paymentLayout, paymentPanel, phoneView, secondButton, subtitleText, thirdButton, toolbar);
    }
    // Reached only after a failed lookup; getResourceName turns the numeric id into its
    // package:type/name form so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
