/*
 * Binds the fragment_debts layout: a LinearLayout root with an add button, a debtor list, an
 * empty-state text and a search field. inflate creates the tree and forwards it to bind, which
 * requires all four children and throws for the first one absent. The returned holder's fields are
 * final, so one binding serves for the view's lifetime.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ixsalia.app.R;

public final class FragmentDebtsBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final Button addButton;
  public final RecyclerView debtorList;
  public final TextView emptyView;
  public final EditText searchInput;

  private FragmentDebtsBinding(LinearLayout rootView, Button addButton, RecyclerView debtorList, TextView emptyView, EditText searchInput) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.debtorList = debtorList;
    this.emptyView = emptyView;
    this.searchInput = searchInput;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentDebtsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentDebtsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters, and the manual addView below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_debts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentDebtsBinding bind(View rootView) {
    // The order add button, list, empty text, search field decides which id is reported when
    // several are missing. For example, with only searchInput absent, the three earlier lookups
    // succeed and the message names searchInput.
    int id = R.id.addButton;
    missingId: {
      Button addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) break missingId;
      id = R.id.debtorList;
      RecyclerView debtorList = ViewBindings.findChildViewById(rootView, id);
      if (debtorList == null) break missingId;
      id = R.id.emptyView;
      TextView emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) break missingId;
      id = R.id.searchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) break missingId;
      // The cast expects a LinearLayout root; any other root throws ClassCastException after all
      // four children were found.
      return new FragmentDebtsBinding((LinearLayout) rootView, addButton, debtorList, emptyView, searchInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
