package ca.evtara.fiberemote.core.playback.controller;

import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

/**
 * Read-only settings a playback session starts with: bitrate cap, initial caption state, the
 * session itself and its info provider.
 */
public interface PlaybackSessionConfiguration
{
    /**
     * Gets the maximum bitrate in Kbps (based on current network state and policies)
     *
     * @return the maximum bitrate in Kbps
     */
    public int getMaxBitrateInKbps();

    /**
     * Tells whether closed captioning is initially enabled, according to the user setting.
     */
    public boolean isClosedCaptioningInitiallyEnabled();

    public PlaybackInfoProvider getPlaybackInfoProvider();
    
    public PlaybackSession getPlaybackSession();
}
