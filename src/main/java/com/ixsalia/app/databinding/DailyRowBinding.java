package com.ixsalia.app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;

/** A row of the daily summary (layout daily_row); SummaryAdapter fills the fields after inflating it. */
public final class DailyRowBinding implements ViewBinding {
  public MaterialCardView root;
  public TextView dateText;
  public TextView totalText;
  public TextView profitText;

  @Override
  public View getRoot() {
    return root;
  }
}
