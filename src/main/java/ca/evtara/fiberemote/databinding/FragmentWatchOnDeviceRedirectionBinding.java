/*
 * Holds typed references to the three views of the watch-on-device redirection layout without
 * using data binding. inflate creates the view tree and passes it to bind, which looks up each
 * required child by ID and builds the holder only when all of them are present.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

public final class FragmentWatchOnDeviceRedirectionBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout fragmentWatchOnDeviceRedirection;

  @NonNull
  public final ImageView redirectionBackground;

  @NonNull
  public final TextView redirectionHint;

  private FragmentWatchOnDeviceRedirectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fragmentWatchOnDeviceRedirection,
      @NonNull ImageView redirectionBackground, @NonNull TextView redirectionHint) {
    this.rootView = rootView;
    this.fragmentWatchOnDeviceRedirection = fragmentWatchOnDeviceRedirection;
    this.redirectionBackground = redirectionBackground;
    this.redirectionHint = redirectionHint;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWatchOnDeviceRedirectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added afterwards, so attachToParent true requires a
    // non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_watch_on_device_redirection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWatchOnDeviceRedirectionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break out of this block leaves id
    // naming the first child that was not found.
    missingId: {
      // The root itself serves as the container field, so rootView must be a ConstraintLayout or
      // the cast throws.
      ConstraintLayout fragmentWatchOnDeviceRedirection = (ConstraintLayout) rootView;

      id = R.id.redirection_background;
      ImageView redirectionBackground = ViewBindings.findChildViewById(rootView, id);
      if (redirectionBackground == null) {
        break missingId;
      }

      id = R.id.redirection_hint;
      TextView redirectionHint = ViewBindings.findChildViewById(rootView, id);
      if (redirectionHint == null) {
        break missingId;
      }

      return new FragmentWatchOnDeviceRedirectionBinding((ConstraintLayout) rootView,
          fragmentWatchOnDeviceRedirection, redirectionBackground, redirectionHint);
    }
    // The ID is turned into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
