/*
 * Looks up each of the fragment's eleven buttons in the inflated view and stores them in its
 * fields, after the parent binding has set the animation duration. unbind reverses this once, and
 * the target reference shows whether the binding is still active.
 */
package ca.evtara.fiberemote.consumption.v2.overlay;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import ca.evtara.fiberemote.view.TintedStateButton;
import ca.virginmobile.tv.android.R;

public class RegularPlaybackControlsFragment_ViewBinding extends PlaybackControlsFragment_ViewBinding {
    /**
     * This stays non-null until unbind, and a null value is how a second unbind is detected.
     */
    private RegularPlaybackControlsFragment target;

    @UiThread
    public RegularPlaybackControlsFragment_ViewBinding(RegularPlaybackControlsFragment target, View source) {
        // Calls the parent's Context constructor, so the duration field is set before the views
        // are looked up.
        super(target, source.getContext());

        this.target = target;

        // Each lookup throws if the id is missing from the view or is not a TintedStateButton,
        // with the field name in the message, so a layout mismatch fails at bind time.
        target.playerRewindButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_rewind, "field 'playerRewindButtonView'", TintedStateButton.class);
        target.playerSkipBackButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_skip_back, "field 'playerSkipBackButtonView'", TintedStateButton.class);
        target.playerPlayPauseButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_play_pause, "field 'playerPlayPauseButtonView'", TintedStateButton.class);
        target.playerSkipForwardButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_skip_forward, "field 'playerSkipForwardButtonView'", TintedStateButton.class);
        target.playerFastForwardButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_fast_forward, "field 'playerFastForwardButtonView'", TintedStateButton.class);
        target.playerChannelDownButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_channel_down, "field 'playerChannelDownButtonView'", TintedStateButton.class);
        target.playerLastChannelButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_last_channel, "field 'playerLastChannelButtonView'", TintedStateButton.class);
        target.playerRecordButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_record, "field 'playerRecordButtonView'", TintedStateButton.class);
        target.playerStopButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_stop, "field 'playerStopButtonView'", TintedStateButton.class);
        target.playerRemoteButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_remote, "field 'playerRemoteButtonView'", TintedStateButton.class);
        target.playerChannelUpButtonView = Utils.findRequiredViewAsType(source, R.id.media_player_channel_up, "field 'playerChannelUpButtonView'", TintedStateButton.class);
    }

    @Override
    public void unbind() {
        RegularPlaybackControlsFragment target = this.target;
        // A second call finds target null and throws instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the view references keeps the fragment from holding its old view hierarchy once
        // unbound.
        target.playerRewindButtonView = null;
        target.playerSkipBackButtonView = null;
        target.playerPlayPauseButtonView = null;
        target.playerSkipForwardButtonView = null;
        target.playerFastForwardButtonView = null;
        target.playerChannelDownButtonView = null;
        target.playerLastChannelButtonView = null;
        target.playerRecordButtonView = null;
        target.playerStopButtonView = null;
        target.playerRemoteButtonView = null;
        target.playerChannelUpButtonView = null;

        // Parent unbind runs last, and it has nothing to clear.
        super.unbind();
    }
}
