/*
 * Wires six views of the fragment's layout into the fragment's fields when constructed, and clears
 * them again in unbind. The constructor looks up each id under source and casts it to the field's
 * type, so construction fails if any of the six is missing or has another type. unbind may run
 * only once per binding: it nulls the held target first, so a second call throws instead of
 * clearing again.
 */
package ca.evtara.fiberemote.tv.playback;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class PlaybackTvVideoNotificationFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, and that null is what marks the binding as cleared.
   */
  private PlaybackTvVideoNotificationFragment target;

  public PlaybackTvVideoNotificationFragment_ViewBinding(PlaybackTvVideoNotificationFragment target,
      View source) {
    this.target = target;

    // root stays a plain View, so it is found without a type check.
    target.root = Utils.findRequiredView(source, R.id.fragment_playback_tv_video_notification, "field 'root'");
    target.countdownProgress = Utils.findRequiredViewAsType(source, R.id.countdown_progress, "field 'countdownProgress'", ProgressBar.class);
    target.countdown = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'countdown'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.buttons = Utils.findRequiredViewAsType(source, R.id.buttons, "field 'buttons'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaybackTvVideoNotificationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.countdownProgress = null;
    target.countdown = null;
    target.title = null;
    target.subtitle = null;
    target.buttons = null;
  }
}
