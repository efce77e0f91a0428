/*
 * Static entry point that builds a session configuration from a playback session and the network,
 * device-limit, preference and info-provider objects. The returned object reads these objects
 * whenever its bitrate and caption queries are called. It returns the concrete implementation type
 * rather than the interface.
 */
package ca.evtara.fiberemote.core.playback.controller;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.playback.PlaybackDeviceBitRateLimits;
import ca.evtara.fiberemote.core.playback.controller.impl.PlaybackSessionConfigurationImpl;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.setting.NetworkPlaybackSettings;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

public final class PlaybackSessionConfigurationFactory
{
    /**
     * Passes every argument straight through in the same order. Nothing is read or checked here,
     * so a null argument is not rejected at creation time.
     */
    public static PlaybackSessionConfigurationImpl createAuthorizedConfiguration(PlaybackSession playbackSession, NetworkPlaybackSettings networkPlaybackSettings, NetworkStateService networkStateService, PlaybackDeviceBitRateLimits bitRateLimits, ApplicationPreferences applicationPreferences, PlaybackInfoProvider playbackInfoProvider)
    {
        return new PlaybackSessionConfigurationImpl(playbackSession, networkPlaybackSettings, networkStateService, bitRateLimits, applicationPreferences, playbackInfoProvider);
    }
}
