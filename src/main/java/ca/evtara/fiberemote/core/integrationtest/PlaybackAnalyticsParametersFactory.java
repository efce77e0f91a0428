/*
 * Builds maps from analytics parameter names to matchers that describe the values expected in
 * playback started, heartbeat, paused, stopped and error events. Each event method except paused
 * starts from createDefaultExpectedParameters for the session type and then puts event-specific
 * matchers; because Map.put replaces, these overwrite any default matcher for the same name.
 * Timing bounds are derived from the shared constants, so changing one constant shifts the bounds
 * of several events. Every call returns a new HashMap, so a caller can add or replace entries
 * without affecting other calls. The paused and single-parameter methods skip the defaults and
 * return a map with one entry.
 */
package ca.evtara.fiberemote.core.integrationtest;

import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.AndMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.GreaterThanMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.GreaterThanOrEqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.LessThanMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides the expected analytics parameters of the playback events and heartbeats.
 */
public final class PlaybackAnalyticsParametersFactory {
    /**
     * Default playback length for stop events; with the stop method's window of 10 seconds either
     * side, 35 seconds accepts a reported duration strictly between 25000 and 45000 ms.
     */
    public static final SCRATCHDuration DEFAULT_EXPECTED_PLAYBACK_DURATION = SCRATCHDuration.ofSeconds(35);
    /**
     * 30 seconds, or 30000 ms, which fits in an int, so the cast loses nothing; heartbeat
     * time-since-requested must then exceed 30000 and time-since-started must exceed 30000 - 200 =
     * 29800.
     */
    public static final int DEFAULT_EXPECTED_HEARTBEAT_DELAY_IN_MILLIS = (int) SCRATCHDuration.ofSeconds(30).toMillis(); // NOSONAR
    /**
     * The 200 ms margin is the lower bound on time-since-requested at start, and is subtracted
     * from the time-since-requested bound to get the time-since-started bound.
     */
    public static final int PLAYBACK_REQUEST_DELAY_IN_MILLIS = (int) SCRATCHDuration.ofMillis(200).toMillis(); // NOSONAR

    /**
     * Private so the class is used only through its static factory methods.
     */
    private PlaybackAnalyticsParametersFactory() {
    }

    /**
     * Uses VOD, so the defaults take the non-live, non-trailer branch if VOD reports neither live
     * nor trailer.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters() {
        return createStartPlaybackExpectedParameters(PlaybackSessionType.VOD);
    }

    /**
     * Replaces the default play-time-since-last-event check (at least 0) with an exact 0 and also
     * requires a duration of 0; time since requested must exceed the 200 ms request delay.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStartPlaybackExpectedParameters(PlaybackSessionType playbackSessionType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedPlaybackStartedValues = createDefaultExpectedParameters(playbackSessionType);
        expectedPlaybackStartedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, EqualMatcher.isEqualTo(0L));
        expectedPlaybackStartedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, EqualMatcher.isEqualTo(0));
        expectedPlaybackStartedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, GreaterThanMatcher.isGreaterThan(PLAYBACK_REQUEST_DELAY_IN_MILLIS));
        expectedPlaybackStartedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        return expectedPlaybackStartedValues;
    }

    /**
     * Same as the two-argument form with the 30000 ms heartbeat delay and VOD.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createHeartbeatPlaybackExpectedParameters() {
        return createHeartbeatPlaybackExpectedParameters(DEFAULT_EXPECTED_HEARTBEAT_DELAY_IN_MILLIS, PlaybackSessionType.VOD);
    }

    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createHeartbeatPlaybackExpectedParameters(PlaybackSessionType playbackSessionType) {
        return createHeartbeatPlaybackExpectedParameters(DEFAULT_EXPECTED_HEARTBEAT_DELAY_IN_MILLIS, playbackSessionType);
    }

    /**
     * heartbeatInMillis sets both timing bounds, and bitrate and duration must be strictly
     * positive. Example: 10000 gives time since requested above 10000 and time since started above
     * 10000 - 200 = 9800; a value of 200 or less makes the started bound zero or negative.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createHeartbeatPlaybackExpectedParameters(int heartbeatInMillis, PlaybackSessionType playbackSessionType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedPlaybackStartedValues = createDefaultExpectedParameters(playbackSessionType);
        expectedPlaybackStartedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedPlaybackStartedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedPlaybackStartedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION_RATIO, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedPlaybackStartedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_CURRENT_BITRATE, GreaterThanMatcher.isGreaterThan(0));
        expectedPlaybackStartedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, GreaterThanMatcher.isGreaterThan(0));
        expectedPlaybackStartedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, GreaterThanMatcher.isGreaterThan(heartbeatInMillis));
        expectedPlaybackStartedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_STARTED, GreaterThanMatcher.isGreaterThan(heartbeatInMillis - PLAYBACK_REQUEST_DELAY_IN_MILLIS));
        expectedPlaybackStartedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        return expectedPlaybackStartedValues;
    }

    /**
     * Holds only the paused-time entry, without the defaults; for example 5000 requires the time
     * since paused to exceed 5000.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPausedExpectedParameters(int pausedTimeInMillis) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedPlaybackPausedValues = new HashMap<>();
        expectedPlaybackPausedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_PAUSED, GreaterThanMatcher.isGreaterThan(pausedTimeInMillis));
        return expectedPlaybackPausedValues;
    }

    /**
     * Uses the 35-second default duration and VOD.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters() {
        return createStopPlaybackExpectedParameters(DEFAULT_EXPECTED_PLAYBACK_DURATION, PlaybackSessionType.VOD);
    }

    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters(PlaybackSessionType playbackSessionType) {
        return createStopPlaybackExpectedParameters(DEFAULT_EXPECTED_PLAYBACK_DURATION, playbackSessionType);
    }

    /**
     * Both the current and the legacy buffering names are expected. Duration gets an open window
     * of playbackDuration minus and plus 10 seconds in millis; time since requested must exceed
     * the full duration, and time since started the duration minus 200 ms. With 35 seconds:
     * duration between 25000 and 45000, since requested above 35000, since started above 34800.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createStopPlaybackExpectedParameters(SCRATCHDuration playbackDuration, PlaybackSessionType playbackSessionType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedPlaybackStoppedValues = createDefaultExpectedParameters(playbackSessionType);
        expectedPlaybackStoppedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedPlaybackStoppedValues.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedPlaybackStoppedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedPlaybackStoppedValues.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_DURATION, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedPlaybackStoppedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_BUFFERING_DURATION_RATIO, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedPlaybackStoppedValues.put(PlaybackAnalyticsEventParamName.LEGACY_RE_BUFFERING_DURATION_RATIO, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        expectedPlaybackStoppedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_CURRENT_BITRATE, GreaterThanMatcher.isGreaterThan(0));
        expectedPlaybackStoppedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, AndMatcher.and(GreaterThanMatcher.isGreaterThan(playbackDuration.addSeconds(-10).toMillis()), LessThanMatcher.isLessThan(playbackDuration.addSeconds(10).toMillis())));
        expectedPlaybackStoppedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_REQUESTED, GreaterThanMatcher.isGreaterThan(playbackDuration.toMillis()));
        expectedPlaybackStoppedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_STARTED, GreaterThanMatcher.isGreaterThan(playbackDuration.toMillis() - PLAYBACK_REQUEST_DELAY_IN_MILLIS));
        // Fixed bound that does not depend on playbackDuration: more than 4000 ms since the last
        // heartbeat.
        expectedPlaybackStoppedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_LAST_HEARTBEAT, GreaterThanMatcher.isGreaterThan(SCRATCHDuration.ofSeconds(4).toMillis()));
        expectedPlaybackStoppedValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_FRAME_DROP_COUNT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        return expectedPlaybackStoppedValues;
    }

    /**
     * Uses CHANNEL, unlike the other no-argument methods, which use VOD; the default branch then
     * follows what CHANNEL reports from its live and trailer checks.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
        return createPlaybackErrorExpectedParameters(PlaybackSessionType.CHANNEL);
    }

    /**
     * Like the started event, play time since last event and duration must be exactly 0. Error
     * codes, description and the displayed messages in both languages only need to be present,
     * while the error type must equal the PLAYER reporting name.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters(PlaybackSessionType playbackSessionType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedPlaybackErrorValues = createDefaultExpectedParameters(playbackSessionType);
        expectedPlaybackErrorValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, EqualMatcher.isEqualTo(0));
        expectedPlaybackErrorValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_DURATION, EqualMatcher.isEqualTo(0));
        expectedPlaybackErrorValues.put(PlaybackAnalyticsEventParamName.LEGACY_ERROR_CODE, NotNullMatcher.isNotNull());
        expectedPlaybackErrorValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_CODE, NotNullMatcher.isNotNull());
        expectedPlaybackErrorValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_DESCRIPTION, NotNullMatcher.isNotNull());
        expectedPlaybackErrorValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_TYPE, EqualMatcher.isEqualTo(FonseAnalyticsErrorType.PLAYER.getReportingName()));
        expectedPlaybackErrorValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, NotNullMatcher.isNotNull());
        expectedPlaybackErrorValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, NotNullMatcher.isNotNull());
        expectedPlaybackErrorValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, NotNullMatcher.isNotNull());
        return expectedPlaybackErrorValues;
    }

    /**
     * Entries shared by every event; most only check that a value is present. Asset type must
     * equal the session type's code and player type must equal NATIVE as a string. The live check
     * runs first, so a type that reports both live and trailer gets only the time-shift entry; a
     * type that reports neither gets playhead position and content duration.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createDefaultExpectedParameters(PlaybackSessionType playbackSessionType) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> defaultValues = new HashMap<>();
        defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, NotNullMatcher.isNotNull());
        defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME, NotNullMatcher.isNotNull());
        defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID, NotNullMatcher.isNotNull());
        defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE, EqualMatcher.isEqualTo(playbackSessionType.getTypeCode()));
        defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID, NotNullMatcher.isNotNull());
        defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL, NotNullMatcher.isNotNull());
        defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER, NotNullMatcher.isNotNull());
        defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0L));
        defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_NAME, NotNullMatcher.isNotNull());
        defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_TYPE, EqualMatcher.isEqualTo(PlayerType.NATIVE.toString()));
        defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_VERSION, NotNullMatcher.isNotNull());
        defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE, NotNullMatcher.isNotNull());
        if (playbackSessionType.isLivePlaybackSessionType()) {
            defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_LIVE_TIME_SHIFT, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        } else if (playbackSessionType.isTrailerPlaybackSessionType()) {
            // The limit is 10 minutes expressed in seconds, 600, unlike the millisecond timing
            // bounds in the event methods.
            defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_CONTENT_DURATION, LessThanMatcher.isLessThan(SCRATCHDuration.ofMinutes(10).toSeconds()));
        } else {
            defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYHEAD_POSITION, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
            defaultValues.put(PlaybackAnalyticsEventParamName.PLAYBACK_CONTENT_DURATION, GreaterThanOrEqualMatcher.isGreaterThanOrEqual(0));
        }

        return defaultValues;
    }

    /**
     * Wraps one name and matcher pair in a new map without the defaults, for checks that concern a
     * single value.
     */
    public static Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createSingleExpectedParameter(PlaybackAnalyticsEventParamName playbackAnalyticsEventParamName, AnalyticsParameterMatcher analyticsParameterMatcher) {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> singleValue = new HashMap<>();
        singleValue.put(playbackAnalyticsEventParamName, analyticsParameterMatcher);
        return singleValue;
    }
}
