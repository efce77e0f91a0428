package ca.evtara.fiberemote.consumption.v2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class WatchOnDeviceFragment_ViewBinding implements Unbinder {
  private WatchOnDeviceFragment target;

  @UiThread
  public WatchOnDeviceFragment_ViewBinding(WatchOnDeviceFragment target, View source) {
    this.target = target;

    // The same id is used for every layout onCreateView may inflate, so each of them must give its
    // root this id. A missing view or wrong type makes the lookup throw.
    target.root = Utils.findRequiredViewAsType(source, R.id.fragment_watch_on_device_portrait, "field 'root'", ConstraintLayout.class);
    target.playbackContainer = Utils.findRequiredViewAsType(source, R.id.playback_container, "field 'playbackContainer'", ViewGroup.class);
    target.cardSection = Utils.findRequiredViewAsType(source, R.id.card_sections, "field 'cardSection'", ViewGroup.class);
    target.skipBackGestureLayout = Utils.findRequiredViewAsType(source, R.id.skip_back_gesture_feedback_image, "field 'skipBackGestureLayout'", RelativeLayout.class);
    target.skipForwardGestureLayout = Utils.findRequiredViewAsType(source, R.id.skip_forward_gesture_feedback_image, "field 'skipForwardGestureLayout'", RelativeLayout.class);
    target.skipGestureBackgroundOverlay = Utils.findRequiredViewAsType(source, R.id.skip_gesture_background_overlay, "field 'skipGestureBackgroundOverlay'", LinearLayout.class);
    target.currentTimeForward = Utils.findRequiredViewAsType(source, R.id.double_tap_current_time_forward, "field 'currentTimeForward'", TextView.class);
    target.currentTimeBack = Utils.findRequiredViewAsType(source, R.id.double_tap_current_time_back, "field 'currentTimeBack'", TextView.class);
    // Read in pixels once at bind time. Resource changes are not picked up until the next bind.
    target.playbackRegularMinimumHeight = source.getContext().getResources().getDimensionPixelSize(
      R.dimen.playback_regular_minimum_height);
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchOnDeviceFragment target = this.target;
    // Unbinding twice throws, so unbind must run exactly once per bind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.playbackContainer = null;
    target.cardSection = null;
    target.skipBackGestureLayout = null;
    target.skipForwardGestureLayout = null;
    target.skipGestureBackgroundOverlay = null;
    target.currentTimeForward = null;
    target.currentTimeBack = null;
  }
}
