/*
 * Builds the expected-parameter maps for AirPlay playback analytics events by taking the generic
 * maps from PlaybackAnalyticsParametersFactory and adding AirPlay-specific matchers to them. Each
 * of the four event builders requires the media output target to equal the AIR_PLAY key. The
 * heartbeat and stop builders also require a current bitrate of zero or more. Shorter overloads
 * fill in the base factory's default heartbeat delay, its default playback duration, or CHANNEL as
 * content type, and then delegate to the full overload.
 */
package ca.evtara.fiberemote.core.integrationtest.airplay;

import ca.evtara.fiberemote.core.integrationtest.PlaybackAnalyticsParametersFactory;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.GreaterThanOrEqualMatcher;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.media.output.MediaOutputTargetForAnalytics;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.Map;

public final class AirPlayPlaybackAnalyticsParametersFactory {

    /**
     * Static holder only; no instances.
     */
    private AirPlayPlaybackAnalyticsParametersFactory() { }

    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters(final PlaybackSessionType contentType) {
        // The base map is changed in place with put, so the base factory must return a mutable
        // map; put replaces any matcher it already set for this key.
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> map = PlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(contentType);
        map.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.AIR_PLAY.getKey()));
        return map;
    }

    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createHeartbeatPlaybackExpectedParameters(final PlaybackSessionType contentType) {
        // Uses the base factory's default delay constant; callers whose heartbeat preference is
        // set to another value need the int overload.
        return createHeartbeatPlaybackExpectedParameters(PlaybackAnalyticsParametersFactory.DEFAULT_EXPECTED_HEARTBEAT_DELAY_IN_MILLIS, contentType);
    }

    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createHeartbeatPlaybackExpectedParameters(final int expectedHeartbeatDelayInMillis,
                                                                                                                    final PlaybackSessionType contentType) {

        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> map = PlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(expectedHeartbeatDelayInMillis, contentType);
        map.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.AIR_PLAY.getKey()));
        // Accepts 0, so a zero bitrate still matches; the start and error maps get no bitrate
        // matcher here.
        map.put(PlaybackAnalyticsEventParamName.PLAYBACK_CURRENT_BITRATE, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));

        return map;
    }

    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters(final PlaybackSessionType contentType) {
        // Uses the base factory's default playback duration constant.
        return createStopPlaybackExpectedParameters(PlaybackAnalyticsParametersFactory.DEFAULT_EXPECTED_PLAYBACK_DURATION, contentType);
    }

    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters(final SCRATCHDuration expectedDuration, final PlaybackSessionType contentType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> map = PlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(expectedDuration, contentType);
        // Same two additions as the heartbeat map: the AirPlay output target and a bitrate of at
        // least 0.
        map.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.AIR_PLAY.getKey()));
        map.put(PlaybackAnalyticsEventParamName.PLAYBACK_CURRENT_BITRATE, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        return map;
    }
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
        // Defaults to CHANNEL, the content type of the live playback used by the error scenario in
        // AirPlayTestSuite.
        return createPlaybackErrorExpectedParameters(PlaybackSessionType.CHANNEL);
    }

    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters(final PlaybackSessionType contentType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> map = PlaybackAnalyticsParametersFactory.createPlaybackErrorExpectedParameters(contentType);
        map.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.AIR_PLAY.getKey()));
        return map;
    }
}
