/*
 * Wraps an inflated no-internet screen whose LinearLayout root holds a text view plus retry and
 * wifi buttons, all exposed as final fields. inflate builds the view tree and hands it to bind,
 * which looks up each child by id and throws if any is absent.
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

public final class FragmentTvDeeplinkNoInternetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView noInternet;

  @NonNull
  public final Button retry;

  @NonNull
  public final Button wifi;

  private FragmentTvDeeplinkNoInternetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView noInternet, @NonNull Button retry, @NonNull Button wifi) {
    this.rootView = rootView;
    this.noInternet = noInternet;
    this.retry = retry;
    this.wifi = wifi;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTvDeeplinkNoInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind always receives the layout's own root; when
    // attachToParent is true the root is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_tv_deeplink_no_internet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTvDeeplinkNoInternetBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id looked up, so after a break it names the first missing view in the
    // exception message.
    missingId: {
      id = R.id.no_internet;
      TextView noInternet = ViewBindings.findChildViewById(rootView, id);
      if (noInternet == null) {
        break missingId;
      }

      id = R.id.retry;
      Button retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.wifi;
      Button wifi = ViewBindings.findChildViewById(rootView, id);
      if (wifi == null) {
        break missingId;
      }

      // The cast requires the given root to be a LinearLayout.
      return new FragmentTvDeeplinkNoInternetBinding((LinearLayout) rootView, noInternet, retry,
          wifi);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
