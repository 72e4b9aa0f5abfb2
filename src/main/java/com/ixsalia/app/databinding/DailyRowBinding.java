/*
 * Holds a row card's root and three text views in mutable fields that start null, so getRoot
 * returns null until root has been set.
 */
package com.ixsalia.app.databinding;

import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;

/** Binding of daily_row; SummaryAdapter fills the fields after inflating. */
public final class DailyRowBinding implements ViewBinding {
  public MaterialCardView root;
  public TextView profitText;
  public TextView totalText;
  public TextView dateText;

  @Override
  public MaterialCardView getRoot() {
    return root;
  }
}
