/*
 * Connects each WatchPlaybackInfoFragment view field to the view with its id in the inflated
 * layout, sets animDuration from the platform medium animation time, and clears the view fields in
 * unbind. Every lookup is a required find, so a missing id or a view of the wrong type fails as
 * soon as the binding is built, with the field named in the message. remotePlaybackInformation and
 * currentTimeContainer are fetched as plain Views, and the rest are cast to their declared types.
 */
package ca.evtara.fiberemote.consumption.v2.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ca.evtara.fiberemote.consumption.view.ThreeStatesSeekBar;
import ca.virginmobile.tv.android.R;

public class WatchPlaybackInfoFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment while the bindings are live and is nulled by the first unbind.
     */
    private WatchPlaybackInfoFragment target;

    public WatchPlaybackInfoFragment_ViewBinding(WatchPlaybackInfoFragment target, View source) {
        this.target = target;

        target.root = Utils.findRequiredViewAsType(source, R.id.fragment_watch_info, "field 'root'", ViewGroup.class);
        target.playbackLabels =
                Utils.findRequiredViewAsType(source, R.id.playback_labels, "field 'playbackLabels'", ViewGroup.class);
        target.seekBar =
                Utils.findRequiredViewAsType(source, R.id.media_player_progress_bar, "field 'seekBar'", ThreeStatesSeekBar.class);
        target.channelNumber =
                Utils.findRequiredViewAsType(source, R.id.channel_number, "field 'channelNumber'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
        target.remotePlaybackStatus =
                Utils.findRequiredViewAsType(source, R.id.remote_playback_status, "field 'remotePlaybackStatus'", TextView.class);
        target.remotePlaybackDeviceName =
                Utils.findRequiredViewAsType(source, R.id.remote_playback_device_name, "field 'remotePlaybackDeviceName'", TextView.class);
        target.remotePlaybackInformation =
                Utils.findRequiredView(source, R.id.remotePlaybackTopLabels, "field 'remotePlaybackInformation'");
        target.toggleFullscreenButtonContainer = Utils.findRequiredViewAsType(
                source, R.id.toggle_fullscreen_container, "field 'toggleFullscreenButtonContainer'", ViewGroup.class);

        target.startTime =
                Utils.findRequiredViewAsType(source, R.id.media_player_time_start, "field 'startTime'", TextView.class);
        target.endTime =
                Utils.findRequiredViewAsType(source, R.id.media_player_time_end, "field 'endTime'", TextView.class);

        target.currentTimeContainer =
                Utils.findRequiredView(source, R.id.current_time_container, "field 'currentTimeContainer'");
        target.currentTimeLeftSpacer =
                Utils.findRequiredViewAsType(source, R.id.current_time_spacer_left, "field 'currentTimeLeftSpacer'", TextView.class);
        target.currentTime =
                Utils.findRequiredViewAsType(source, R.id.media_player_time_current, "field 'currentTime'", TextView.class);
        target.currentTimeRightSpacer =
                Utils.findRequiredViewAsType(source, R.id.current_time_spacer_right, "field 'currentTimeRightSpacer'", TextView.class);

        // Read from the source view's resources at bind time, so it replaces whatever value
        // onCreate set earlier for this fragment.
        target.animDuration = source.getContext().getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    @Override
    @CallSuper
    public void unbind() {
        WatchPlaybackInfoFragment target = this.target;
        // The first call nulls target, so a second unbind throws instead of clearing fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view fields are cleared; animDuration keeps its value after unbind.
        target.root = null;
        target.playbackLabels = null;
        target.seekBar = null;
        target.channelNumber = null;
        target.title = null;
        target.remotePlaybackStatus = null;
        target.remotePlaybackDeviceName = null;
        target.remotePlaybackInformation = null;
        target.toggleFullscreenButtonContainer = null;
        target.startTime = null;
        target.endTime = null;
        target.currentTimeContainer = null;
        target.currentTimeLeftSpacer = null;
        target.currentTime = null;
        target.currentTimeRightSpacer = null;
    }
}
