/*
 * Groups what starting playback needs: the item to play, its resolution, the session configuration
 * with bitrate and caption settings, and the DRM header provider. All access is through getters.
 */
package ca.evtara.fiberemote.core.playback.controller;

import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProvider;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.Resolution;

public interface PlaybackSessionConfigurationBundle
{
    public Playable getPlayable();   
    
    public PlaybackNativeDrmHeaderProvider getPlaybackNativeDrmHeaderProvider();
    
    public PlaybackSessionConfiguration getPlaybackSessionConfiguration();

    public Resolution getResolution();
}
