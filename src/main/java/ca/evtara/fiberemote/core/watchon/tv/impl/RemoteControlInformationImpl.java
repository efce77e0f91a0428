/*
 * Derives a play or pause state from the current seek speed of the playback state.
 */
package ca.evtara.fiberemote.core.watchon.tv.impl;

import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.core.watchon.tv.RemoteControlInformation;

public class RemoteControlInformationImpl implements RemoteControlInformation {

    private final PvrService pvrService;
    private final PlaybackState playbackState;

    public RemoteControlInformationImpl(PlaybackState playbackState, PvrService pvrService) {
        this.pvrService = pvrService;
        this.playbackState = playbackState;
    }

    @Override
    public PlayState getPlayState() {
        // Only a strictly positive speed counts as PLAY, so zero and negative speeds both report
        // PAUSE.
        return playbackState.currentSeekSpeed() > 0 ? PlayState.PLAY : PlayState.PAUSE;
    }
    
}
