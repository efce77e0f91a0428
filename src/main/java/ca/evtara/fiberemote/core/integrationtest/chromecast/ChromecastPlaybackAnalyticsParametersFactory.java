/*
 * Builds the expected analytics parameter matchers for Chromecast playback events. Each method
 * takes the general playback factory's map for start, heartbeat, stop or error events and adds one
 * entry: the media output target must equal the Chromecast key. Overloads that lack a delay, a
 * duration or a session type fill in the general defaults or the channel session type, then
 * delegate to the full forms. Stress tests pass these maps to the analytics validator.
 */
package ca.evtara.fiberemote.core.integrationtest.chromecast;

import ca.evtara.fiberemote.core.integrationtest.PlaybackAnalyticsParametersFactory;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.media.output.MediaOutputTargetForAnalytics;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.Map;

public final class ChromecastPlaybackAnalyticsParametersFactory {

    /**
     * The private constructor keeps the class to its static methods.
     */
    private ChromecastPlaybackAnalyticsParametersFactory() {}

    /**
     * The map from the general factory is changed in place with put, so it must be mutable. If it
     * already holds an output-target entry, the Chromecast matcher replaces it.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters(PlaybackSessionType playbackSessionType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = PlaybackAnalyticsParametersFactory.createStartPlaybackExpectedParameters(playbackSessionType);
        expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET,
                EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.CHROMECAST.getKey()));

        return expectedParameters;
    }

    /**
     * Uses the general factory's default heartbeat delay, then adds the Chromecast output-target
     * matcher through the full overload.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createHeartbeatPlaybackExpectedParameters(PlaybackSessionType playbackSessionType) {
        return createHeartbeatPlaybackExpectedParameters(PlaybackAnalyticsParametersFactory.DEFAULT_EXPECTED_HEARTBEAT_DELAY_IN_MILLIS, playbackSessionType);
    }

    /**
     * The delay is in milliseconds and is passed unchanged to the general factory, which builds
     * any matchers that depend on it. Only the output-target entry is added here.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createHeartbeatPlaybackExpectedParameters(int expectedHeartbeatDelayInMillis, PlaybackSessionType playbackSessionType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = PlaybackAnalyticsParametersFactory.createHeartbeatPlaybackExpectedParameters(expectedHeartbeatDelayInMillis, playbackSessionType);
        expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET,
                EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.CHROMECAST.getKey()));

        return expectedParameters;
    }

    /**
     * Falls back to the general factory's default playback duration.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters(PlaybackSessionType playbackSessionType) {
        return createStopPlaybackExpectedParameters(PlaybackAnalyticsParametersFactory.DEFAULT_EXPECTED_PLAYBACK_DURATION, playbackSessionType);
    }

    /**
     * The expected duration goes to the general factory as is. The Chromecast target entry is
     * added afterwards, so it replaces any target matcher the general map holds.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters(SCRATCHDuration expectedDuration, PlaybackSessionType playbackSessionType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = PlaybackAnalyticsParametersFactory.createStopPlaybackExpectedParameters(expectedDuration, playbackSessionType);
        expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET,
                EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.CHROMECAST.getKey()));

        return expectedParameters;
    }

    /**
     * With no session type given, the channel type is used.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
        return createPlaybackErrorExpectedParameters(PlaybackSessionType.CHANNEL);
    }

    /**
     * Follows the same pattern as the other full forms: the general error map plus the Chromecast
     * output-target matcher.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters(PlaybackSessionType playbackSessionType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = PlaybackAnalyticsParametersFactory.createPlaybackErrorExpectedParameters(playbackSessionType);
        expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET,
                EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.CHROMECAST.getKey()));

        return expectedParameters;
    }
}
