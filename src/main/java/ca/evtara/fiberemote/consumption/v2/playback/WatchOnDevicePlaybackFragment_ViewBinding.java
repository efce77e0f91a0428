/*
 * Finds the playback fragment's views in an inflated layout and stores them in the fragment's
 * fields, then clears those fields on unbind. The constructor needs a source view that contains
 * every listed id. Unbind may run once per binding, and a second call throws because the stored
 * target has already been cleared.
 */
package ca.evtara.fiberemote.consumption.v2.playback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.artwork.view.ArtworkView;
import ca.virginmobile.tv.android.R;

public class WatchOnDevicePlaybackFragment_ViewBinding implements Unbinder {
  private WatchOnDevicePlaybackFragment target;

  public WatchOnDevicePlaybackFragment_ViewBinding(WatchOnDevicePlaybackFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and puts the
    // quoted field name in the message.
    target.root = Utils.findRequiredViewAsType(source, R.id.fragment_watch_on_device_playback, "field 'root'", ViewGroup.class);
    target.playbackContainer = Utils.findRequiredViewAsType(source, R.id.playback, "field 'playbackContainer'", ViewGroup.class);
    // Plain findRequiredView is used where the field only needs a View, so no type check applies.
    target.accessibilityOverlayVisibilityToggle = Utils.findRequiredView(source, R.id.accessibility_overlay_visibility_toggle, "field 'accessibilityOverlayVisibilityToggle'");
    target.activityIndicator = Utils.findRequiredView(source, R.id.activityIndicator, "field 'activityIndicator'");
    target.debugInfos = Utils.findRequiredViewAsType(source, R.id.debug_infos, "field 'debugInfos'", LinearLayout.class);
    target.castBackground = Utils.findRequiredViewAsType(source, R.id.cast_background, "field 'castBackground'", ArtworkView.class);
    target.pipCurtain = Utils.findRequiredView(source, R.id.pip_curtain, "field 'pipCurtain'");
  }

  @Override
  @CallSuper
  public void unbind() {
    WatchOnDevicePlaybackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call fails the null check
    // above.
    this.target = null;

    target.root = null;
    target.playbackContainer = null;
    target.accessibilityOverlayVisibilityToggle = null;
    target.activityIndicator = null;
    target.debugInfos = null;
    target.castBackground = null;
    target.pipCurtain = null;
  }
}
