/*
 * Binds the views of a PlaybackTvVideoFragment by id from a given root view into its fields, and
 * clears those fields again on unbind.
 */
package ca.evtara.fiberemote.tv.playback;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.virginmobile.tv.android.R;

public class PlaybackTvVideoFragment_ViewBinding implements Unbinder {
    private PlaybackTvVideoFragment target;

    /**
     * Every lookup is required: Butter Knife throws if an id is missing or, for typed lookups, if
     * the view has another class, and the quoted field name appears in the message.
     */
    public PlaybackTvVideoFragment_ViewBinding(PlaybackTvVideoFragment target, View source) {
        this.target = target;
        target.playbackContainer = Utils.findRequiredViewAsType(source, R.id.playback, "field 'playbackContainer'", ViewGroup.class);
        target.accessibilityOverlayVisibilityToggle = Utils.findRequiredViewAsType(source, R.id.accessibility_overlay_visibility_toggle, "field 'accessibilityOverlayVisibilityToggle'", TvOverlayToggleOverlayView.class);
        target.activityIndicator = Utils.findRequiredView(source, R.id.activityIndicator, "field 'activityIndicator'");
        target.debugInfos = Utils.findRequiredViewAsType(source, R.id.debug_infos, "field 'debugInfos'", LinearLayout.class);
        target.pipCurtain = Utils.findRequiredView(source, R.id.pip_curtain, "field 'pipCurtain'");
    }

    @Override
    public void unbind() {
        PlaybackTvVideoFragment target = this.target;
        // A second unbind throws because the first one cleared target; after the first, all five
        // view fields are null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.playbackContainer = null;
        target.accessibilityOverlayVisibilityToggle = null;
        target.activityIndicator = null;
        target.debugInfos = null;
        target.pipCurtain = null;
    }
}
