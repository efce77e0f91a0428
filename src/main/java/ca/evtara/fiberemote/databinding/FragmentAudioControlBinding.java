/*
 * Holds typed references to the audio control layout's root and its three child views. inflate
 * inflates the layout and then hands the root to bind. bind looks up each child by id in turn. If
 * any child is missing, it throws with the resource name of that id; otherwise it builds the
 * binding.
 */
package ca.evtara.fiberemote.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import ca.virginmobile.tv.android.R;

/**
 * The Binding class.
 * It contains all references to the layout views, preventing repeat call for `findViewById()` method.
 */
public final class FragmentAudioControlBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView audioLogo;

  @NonNull
  public final TextView header;

  @NonNull
  public final SeekBar volumeControl;

  private FragmentAudioControlBinding(@NonNull LinearLayout rootView, @NonNull ImageView audioLogo,
      @NonNull TextView header, @NonNull SeekBar volumeControl) {
    this.rootView = rootView;
    this.audioLogo = audioLogo;
    this.header = header;
    this.volumeControl = volumeControl;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAudioControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching and then added by hand, so when attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_audio_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAudioControlBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block and skips the return. id still holds the
    // id that failed, so the message names that view.
    missingId: {
      id = R.id.audio_logo;
      ImageView audioLogo = ViewBindings.findChildViewById(rootView, id);
      if (audioLogo == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.volume_control;
      SeekBar volumeControl = ViewBindings.findChildViewById(rootView, id);
      if (volumeControl == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another view type fails here with a
      // ClassCastException.
      return new FragmentAudioControlBinding((LinearLayout) rootView, audioLogo, header,
          volumeControl);
    }
    // For example, if the header is absent, id is R.id.header when the loop breaks, and its
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
