/*
 * Binds the fragment_reports layout: a LinearLayout root with balance and total texts, currency
 * labels, month navigation buttons, a CSV export button, a tab bar, a list and an empty-state
 * text. Only the three-argument inflate exists. It forwards to bind, which hands the same root to
 * the constructor twice, once cast for getRoot and once as the view to search.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.tabs.TabLayout;
import com.ixsalia.app.R;

public final class FragmentReportsBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextView balanceCurrency;
  public final TextView balanceText;
  public final Button btnExportCsv;
  public final Button btnNext;
  public final Button btnPrevious;
  public final TextView currencySymbol;
  public final TextView emptyView;
  public final TextView monthLabelText;
  public final TextView monthlyReturnsCurrency;
  public final RecyclerView recyclerView;
  public final TextView saleCountText;
  public final TabLayout tabLayout;
  public final TextView totalDebtText;
  public final TextView totalPaidText;

  /**
   * When built through bind, rootView and v are the same object, and v serves only the lookups.
   * Each lookup is plain findViewById, so nothing is checked and a missing id leaves its field
   * null.
   */
  private FragmentReportsBinding(LinearLayout rootView, View v) {
    this.rootView = rootView;
    this.balanceCurrency = v.findViewById(R.id.balance_currency);
    this.balanceText = v.findViewById(R.id.balance_text);
    this.btnExportCsv = v.findViewById(R.id.btn_export_csv);
    this.btnNext = v.findViewById(R.id.btn_next);
    this.btnPrevious = v.findViewById(R.id.btn_previous);
    this.currencySymbol = v.findViewById(R.id.currency_symbol);
    this.emptyView = v.findViewById(R.id.empty_view);
    this.monthLabelText = v.findViewById(R.id.month_label_text);
    this.monthlyReturnsCurrency = v.findViewById(R.id.monthly_returns_currency);
    this.recyclerView = v.findViewById(R.id.recycler_view);
    this.saleCountText = v.findViewById(R.id.sale_count_text);
    this.tabLayout = v.findViewById(R.id.tab_layout);
    this.totalDebtText = v.findViewById(R.id.total_debt_text);
    this.totalPaidText = v.findViewById(R.id.total_paid_text);
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentReportsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters, and attaching by hand below needs it to be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_reports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentReportsBinding bind(View root) {
    // The cast expects a LinearLayout root; another root type throws ClassCastException before any
    // field is looked up.
    return new FragmentReportsBinding((LinearLayout) root, root);
  }
}
