/*
 * Wraps a view tree the caller already has, whose root must be a FrameLayout, and picks out a
 * camera preview and a close button. No inflate exists here. Both lookups use findViewById without
 * a check, so a missing id leaves that field null.
 */
package com.ixsalia.app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import com.ixsalia.app.R;

public final class FragmentBarcodeScannerBinding implements ViewBinding {
  private final FrameLayout rootView;
  public final PreviewView previewView;
  public final Button closeButton;

  private FragmentBarcodeScannerBinding(FrameLayout rootView, PreviewView previewView, Button closeButton) {
    this.rootView = rootView;
    this.previewView = previewView;
    this.closeButton = closeButton;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static FragmentBarcodeScannerBinding bind(View root) {
    return new FragmentBarcodeScannerBinding((FrameLayout) root, root.findViewById(R.id.previewView), root.findViewById(R.id.closeButton));
  }
}
