/*
 * Wraps the additional message panel layout, whose LinearLayout root has no referenced children.
 * inflate creates the layout and passes it to bind, which only checks the root for null and casts
 * it. getRoot returns that LinearLayout.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.virginmobile.tv.android.R;

public final class ViewHolderCardAdditionnalMessagePanelBinding {
  @NonNull
  private final LinearLayout rootView;

  private ViewHolderCardAdditionnalMessagePanelBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewHolderCardAdditionnalMessagePanelBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout params; attaching
    // afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.view_holder_card_additionnal_message_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewHolderCardAdditionnalMessagePanelBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a LinearLayout.
    return new ViewHolderCardAdditionnalMessagePanelBinding((LinearLayout) rootView);
  }
}
