/*
 * Binds the dialog_debtor layout, a LinearLayout with name and phone text inputs. inflate creates
 * the tree and passes it to bind, which requires both inputs and throws with the resource name of
 * whichever one is missing first. getRoot gives the LinearLayout to show as the dialog's content.
 */
package com.ixsalia.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.ixsalia.app.R;

public final class DialogDebtorBinding implements ViewBinding {
  private final LinearLayout rootView;
  public final TextInputEditText nameInput;
  public final TextInputEditText phoneInput;

  private DialogDebtorBinding(LinearLayout rootView, TextInputEditText nameInput, TextInputEditText phoneInput) {
    this.rootView = rootView;
    this.nameInput = nameInput;
    this.phoneInput = phoneInput;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static DialogDebtorBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static DialogDebtorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters, and addView below needs it to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_debtor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static DialogDebtorBinding bind(View rootView) {
    // nameInput is checked first, so when both inputs are missing the message names nameInput. If
    // only phoneInput is missing, id has already moved on and the message names phoneInput.
    int id = R.id.nameInput;
    missingId: {
      TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
      if (nameInput == null) break missingId;
      id = R.id.phoneInput;
      TextInputEditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) break missingId;
      // The cast expects a LinearLayout root; any other root type throws ClassCastException after
      // both inputs were found.
      return new DialogDebtorBinding((LinearLayout) rootView, nameInput, phoneInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
