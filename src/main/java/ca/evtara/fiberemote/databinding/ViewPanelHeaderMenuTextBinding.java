/*
 * Wraps a layout whose root is itself the option TextView, so binding needs no child lookups, and
 * option and getRoot return the same view.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ca.virginmobile.tv.android.R;

public final class ViewPanelHeaderMenuTextBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView option;

  private ViewPanelHeaderMenuTextBinding(@NonNull TextView rootView, @NonNull TextView option) {
    this.rootView = rootView;
    this.option = option;
  }

  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPanelHeaderMenuTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_panel_header_menu_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPanelHeaderMenuTextBinding bind(@NonNull View rootView) {
    // Rejects a null root with NullPointerException here; without this check, the cast below would
    // let null through into the binding.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is not a TextView.
    TextView option = (TextView) rootView;

    return new ViewPanelHeaderMenuTextBinding((TextView) rootView, option);
  }
}
