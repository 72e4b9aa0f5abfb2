/*
 * Wraps a FrameLayout tree that holds one required image view, with bind as the only factory. bind
 * looks the image up among the root's children and throws with the name of R.id.image when it is
 * absent. A root that is not a FrameLayout fails the cast afterwards.
 */
package com.ixsalia.app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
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

  public static FragmentProductImageBinding bind(View rootView) {
    ImageView image = ViewBindings.findChildViewById(rootView, R.id.image);
    if (image == null) {
      String missingId = rootView.getResources().getResourceName(R.id.image);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new FragmentProductImageBinding((FrameLayout) rootView, image);
  }
}
