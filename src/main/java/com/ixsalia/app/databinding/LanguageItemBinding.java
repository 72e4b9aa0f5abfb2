/*
 * Holds a language entry's views: a code text and a native-name text inside a card that is also
 * the binding's root.
 */
package com.ixsalia.app.databinding;

import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import com.google.android.material.card.MaterialCardView;

public final class LanguageItemBinding implements ViewBinding {
  public final MaterialCardView card;
  public final TextView codeText;
  public final TextView nativeNameText;

  /**
   * Looks nothing up; the caller supplies all three views.
   */
  public LanguageItemBinding(MaterialCardView card, TextView codeText, TextView nativeNameText) {
    this.card = card;
    this.codeText = codeText;
    this.nativeNameText = nativeNameText;
  }

  @Override
  public MaterialCardView getRoot() {
    return card;
  }
}
