/*
 * Wraps the dial channel overlay layout, a FrameLayout holding one TextView, so callers reach that
 * TextView through a field instead of a lookup. inflate builds the layout and hands it to bind,
 * which finds the child and throws with the missing id if it is absent. The public root and the
 * private rootView are the same FrameLayout.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

public final class ViewDialChannelOverlayBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView number;

  @NonNull
  public final FrameLayout root;

  private ViewDialChannelOverlayBinding(@NonNull FrameLayout rootView, @NonNull TextView number,
      @NonNull FrameLayout root) {
    this.rootView = rootView;
    this.number = number;
    this.root = root;
  }

  @NonNull
  public static ViewDialChannelOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.view_dial_channel_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDialChannelOverlayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a FrameLayout.
      FrameLayout root = (FrameLayout) rootView;

      return new ViewDialChannelOverlayBinding((FrameLayout) rootView, number, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
