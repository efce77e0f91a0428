/*
 * Computes a session's maximum bitrate in Kbps, and exposes the session, the info provider and the
 * closed-caption preference. getMaxBitrateInKbps first takes the Wi-Fi ceiling from the device
 * limit, the first playback policy and the user's streaming-quality setting. It lowers that
 * ceiling by the cellular setting only when the current network type is MOBILE. Non-positive
 * policy and streaming-quality values become 999999 so they act as no limit. Every call reads the
 * services afresh; no result is cached.
 */
package ca.evtara.fiberemote.core.playback.controller.impl;

import ca.evtara.fiberemote.core.authentication.NetworkStateService;
import ca.evtara.fiberemote.core.playback.PlaybackDeviceBitRateLimits;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfiguration;
import ca.evtara.fiberemote.core.playback.entity.PlaybackPolicy;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.setting.NetworkPlaybackSettings;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.utils.MathUtils;
import ca.evtara.fiberemote.ticore.authentication.NetworkType;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;

import java.util.List;

public class PlaybackSessionConfigurationImpl implements PlaybackSessionConfiguration
{
    private final PlaybackSession playbackSession;
    private final NetworkPlaybackSettings networkPlaybackSettings;
    private final NetworkStateService networkStateService;
    private final PlaybackDeviceBitRateLimits bitRateLimits;
    private final ApplicationPreferences applicationPreferences;
    private final PlaybackInfoProvider playbackInfoProvider;

    /**
     * @param playbackSession        Playback session
     * @param networkStateService    Network State Service
     * @param applicationPreferences Application Preferences
     */
    public PlaybackSessionConfigurationImpl(PlaybackSession playbackSession, NetworkPlaybackSettings networkPlaybackSettings, NetworkStateService networkStateService, PlaybackDeviceBitRateLimits bitRateLimits, ApplicationPreferences applicationPreferences, PlaybackInfoProvider playbackInfoProvider)
    {
        this.playbackSession = playbackSession;
        this.networkPlaybackSettings = networkPlaybackSettings;
        this.networkStateService = networkStateService;
        this.bitRateLimits = bitRateLimits;
        this.applicationPreferences = applicationPreferences;
        this.playbackInfoProvider = playbackInfoProvider;
    }

    @Override
    public int getMaxBitrateInKbps()
    {
        // Starts from the Wi-Fi ceiling because it applies on every network type.
        int maxBitrate = getMaxBitrateForWiFiNetworksInKbps();
        // Network state is read at call time, so the result follows the current connection.
        if (networkStateService.getCurrentNetworkState().getNetworkType() == NetworkType.MOBILE)
        {
            // The cellular value does not go through ensureMaxBitRateValue and is used as is.
            // Example: a Wi-Fi ceiling of 5000 with a cellular setting of 2000 gives
            // Math.min(5000, 2000) = 2000.
            maxBitrate = Math.min(maxBitrate, getMaxBitrateForMobileNetworksInKbps());
        }

        return maxBitrate;
    }

    public int getMaxBitrateForWiFiNetworksInKbps()
    {
        // Combines the device limit, the policy limit and the streaming-quality limit with
        // MathUtils.min. The device limit query receives 999999, the same value this class uses to
        // mean no limit.
        return MathUtils.min(bitRateLimits.getDeviceMaxBitRateLimit(999999), getMaxBitrateFromPolicies(), getMaxBitRateFromMaxStreamingQuality());
    }

    public int getMaxBitrateForMobileNetworksInKbps()
    {
        // Returned without the non-positive check that the other limits get.
        return networkPlaybackSettings.getMaxStreamingQualityOverCellular();
    }

    @Override
    public boolean isClosedCaptioningInitiallyEnabled()
    {
        // Reads the stored user preference each time it is called.
        return applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_CLOSED_CAPTIONING);
    }

    private int getMaxBitrateFromPolicies()
    {
        // The no-limit value is kept when the session has no policies.
        int maxBitRate = 999999;
        List<PlaybackPolicy> playbackPolicies = playbackSession.getPlaybackPolicies();

        if (SCRATCHCollectionUtils.isNotEmpty(playbackPolicies))
        {
            // Only the first policy counts; later entries in the list never affect the limit.
            PlaybackPolicy mainPolicy = playbackPolicies.get(0);
            maxBitRate = ensureMaxBitRateValue(mainPolicy.getMaxBitRate());
        }

        return maxBitRate;
    }


    private int getMaxBitRateFromMaxStreamingQuality()
    {
        int maxStreamingQuality = networkPlaybackSettings.getMaxStreamingQualityBitrate();
        // Example: a setting of 0 or -1 becomes 999999, while 4500 stays 4500.
        return ensureMaxBitRateValue(maxStreamingQuality);
    }

    // Non-positive values mean "no limit"
    private static int ensureMaxBitRateValue(int maxBitRate)
    {
        // Zero is included, so a policy or setting of 0 never caps the bitrate at zero.
        if (maxBitRate <= 0)
        {
            maxBitRate = 999999;
        }

        return maxBitRate;
    }

    @Override
    public PlaybackInfoProvider getPlaybackInfoProvider()
    {
        return playbackInfoProvider;
    }

    @Override
    public PlaybackSession getPlaybackSession()
    {
        return playbackSession;
    }
}
