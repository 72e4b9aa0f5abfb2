/*
 * Holds the views of the activity_device_setup screen, whose root is a ScrollView exposed both
 * through getRoot and as the public scrollView field. bind fetches each child with plain
 * findViewById and passes the results straight to the constructor without checking them. A field
 * is therefore null wherever the layout lacks that id, and callers find out only when they use it.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;
import com.ixsalia.app.R;

public final class ActivityDeviceSetupBinding implements ViewBinding {
  private final ScrollView rootView;
  public final ScrollView scrollView;
  public final AutoCompleteTextView countryInput;
  public final MaterialCardView cardA;
  public final MaterialCardView cardB;
  public final RadioButton radioA;
  public final RadioButton radioB;
  public final CheckBox agreeCheckBox;
  public final TextView messageText;
  public final Button continueButton;

  private ActivityDeviceSetupBinding(ScrollView rootView, AutoCompleteTextView countryInput,
      MaterialCardView cardA, MaterialCardView cardB, RadioButton radioA, RadioButton radioB,
      CheckBox agreeCheckBox, TextView messageText, Button continueButton) {
    this.rootView = rootView;
    // Second name for the root: scrollView and rootView hold the same ScrollView reference.
    this.scrollView = rootView;
    this.countryInput = countryInput;
    this.cardA = cardA;
    this.cardB = cardB;
    this.radioA = radioA;
    this.radioB = radioB;
    this.agreeCheckBox = agreeCheckBox;
    this.messageText = messageText;
    this.continueButton = continueButton;
  }

  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  public static ActivityDeviceSetupBinding inflate(LayoutInflater inflater) {
    // Always inflates with no parent, so no container layout parameters are applied; no overload
    // takes a parent.
    return bind(inflater.inflate(R.layout.activity_device_setup, null, false));
  }

  public static ActivityDeviceSetupBinding bind(View root) {
    // findViewById on the root also matches the root itself, unlike the ViewBindings lookup used
    // elsewhere, and a null result is passed on unchanged.
    return new ActivityDeviceSetupBinding((ScrollView) root, root.findViewById(R.id.countryInput),
        root.findViewById(R.id.cardA), root.findViewById(R.id.cardB), root.findViewById(R.id.radioA),
        root.findViewById(R.id.radioB), root.findViewById(R.id.agreeCheckBox),
        root.findViewById(R.id.messageText), root.findViewById(R.id.continueButton));
  }
}
