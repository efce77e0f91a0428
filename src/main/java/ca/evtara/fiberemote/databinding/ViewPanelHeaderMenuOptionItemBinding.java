/*
 * Gives typed access to a panel header menu option row: its root LinearLayout, a divider view and
 * the option text. inflate creates the layout, and bind checks that both children exist, otherwise
 * throwing with the resource name of the first missing id.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

public final class ViewPanelHeaderMenuOptionItemBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView option;

  private ViewPanelHeaderMenuOptionItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout container, @NonNull View divider, @NonNull TextView option) {
    this.rootView = rootView;
    this.container = container;
    this.divider = divider;
    this.option = option;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPanelHeaderMenuOptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the parent only supplies layout params; passing
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_panel_header_menu_option_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPanelHeaderMenuOptionItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this block with id still naming the view that was not found.
    missingId: {
      // container is the root itself, so the cast requires the layout root to be a LinearLayout.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.option;
      TextView option = ViewBindings.findChildViewById(rootView, id);
      if (option == null) {
        break missingId;
      }

      return new ViewPanelHeaderMenuOptionItemBinding((LinearLayout) rootView, container, divider,
          option);
    }
    // Reached only through a break; divider is checked before option, so divider is the one
    // reported when both are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
