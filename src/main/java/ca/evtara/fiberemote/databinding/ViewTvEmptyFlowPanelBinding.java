/*
 * Inflates or wraps an empty flow panel layout whose root is a LinearLayout holding a button and a
 * description text view, and returns typed references to them. inflate inflates without attaching,
 * adds the root to the parent itself when asked, and hands off to bind. bind resolves each child
 * by id and throws naming the first one it cannot find.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

public final class ViewTvEmptyFlowPanelBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView description;

  private ViewTvEmptyFlowPanelBinding(@NonNull LinearLayout rootView, @NonNull Button button,
      @NonNull TextView description) {
    this.rootView = rootView;
    this.button = button;
    this.description = description;
  }

  @NonNull
  public static ViewTvEmptyFlowPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView means the parent only supplies layout
    // parameters here; attachToParent true needs a non-null parent, because addView is called on
    // it directly.
    View root = inflater.inflate(R.layout.view_tv_empty_flow_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTvEmptyFlowPanelBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup the break leaves id holding the missing resource, so the exception names
    // the button if both are absent.
    missingId: {
      id = R.id.button;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException from this cast, even after
      // both children are found.
      return new ViewTvEmptyFlowPanelBinding((LinearLayout) rootView, button, description);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
