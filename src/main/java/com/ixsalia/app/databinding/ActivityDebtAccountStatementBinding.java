/*
 * Holds typed references to the views of the activity_debt_account_statement layout: a
 * LinearLayout root with a statement list, a toolbar and three text views. Callers can inflate,
 * which builds the view tree and hands it to bind. They can also call bind directly on a tree they
 * already have. bind looks up each required child once and builds a holder whose fields never
 * change, or it throws and names the first id it could not find.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixsalia.app.R;

public final class ActivityDebtAccountStatementBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final RecyclerView rvStatement;
  public final Toolbar toolbar;
  public final TextView tvBalance;
  public final TextView tvEmpty;
  public final TextView tvStatementTitle;

  private ActivityDebtAccountStatementBinding(LinearLayout rootView, RecyclerView rvStatement, Toolbar toolbar, TextView tvBalance, TextView tvEmpty, TextView tvStatementTitle) {
    this.rootView = rootView;
    this.rvStatement = rvStatement;
    this.toolbar = toolbar;
    this.tvBalance = tvBalance;
    this.tvEmpty = tvEmpty;
    this.tvStatementTitle = tvStatementTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityDebtAccountStatementBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityDebtAccountStatementBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for layout parameters, and attaching is done by hand on the
    // next lines. Passing attachToParent as true therefore needs a non-null parent, while the
    // one-argument inflate passes null and false.
    View root = inflater.inflate(R.layout.activity_debt_account_statement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDebtAccountStatementBinding bind(View rootView) {
    // id always holds the view being searched for. When a lookup returns null, the break leaves
    // the labelled block with that id still set, so the message names it. For example, a missing
    // toolbar reports R.id.toolbar and the later views are never looked up.
    int id = R.id.rvStatement;
    missingId: {
      RecyclerView rvStatement = ViewBindings.findChildViewById(rootView, id);
      if (rvStatement == null) break missingId;
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) break missingId;
      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) break missingId;
      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) break missingId;
      id = R.id.tvStatementTitle;
      TextView tvStatementTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStatementTitle == null) break missingId;
      return new ActivityDebtAccountStatementBinding((LinearLayout) rootView, rvStatement, toolbar, tvBalance, tvEmpty, tvStatementTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
