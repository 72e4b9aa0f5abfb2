package com.ixsalia.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import com.ixsalia.app.R;

public final class FragmentProductImageBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final ImageView image;

  private FragmentProductImageBinding(FrameLayout rootView, ImageView image) {
    this.rootView = rootView;
    this.image = image;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentProductImageBinding bind(View root) {
    return new FragmentProductImageBinding((FrameLayout) root, root.findViewById(R.id.image));
  }
}
