/*
 * Binds the activity_language_selection layout, a FrameLayout root with a list and a progress bar,
 * and builds it only through inflate with no parent. Both children come from findViewById without
 * a null check, so a missing id leaves that field null instead of failing here.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.ixsalia.app.R;

public final class ActivityLanguageSelectionBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final RecyclerView list;
  public final ProgressBar progress;

  private ActivityLanguageSelectionBinding(FrameLayout rootView, RecyclerView list, ProgressBar progress) {
    this.rootView = rootView;
    this.list = list;
    this.progress = progress;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ActivityLanguageSelectionBinding inflate(LayoutInflater inflater) {
    View root = inflater.inflate(R.layout.activity_language_selection, null, false);
    return new ActivityLanguageSelectionBinding((FrameLayout) root, root.findViewById(R.id.list), root.findViewById(R.id.progress));
  }
}
