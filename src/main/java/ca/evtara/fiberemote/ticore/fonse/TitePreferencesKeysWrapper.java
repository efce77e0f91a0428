/*
 * Lists the tunable settings the playback code reads: fake-player error simulation, help links for
 * player errors, retry and fail-open delay ranges, start and network timeouts, live pause
 * tolerance, playback policy refresh timing and analytics delays. Some come back as
 * SCRATCHObservable streams and the others as plain values returned by each call.
 */
package ca.evtara.fiberemote.ticore.fonse;

import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface TitePreferencesKeysWrapper {
    SCRATCHObservable<String> fakePlayerLegacyErrorCode();
    SCRATCHObservable<Integer> fakePlayerDisplayDelayInSeconds();
    SCRATCHObservable<PlaybackError.Code> fakePlayerErrorCode();
    boolean disablePlayerErrorRetryButtonAction();
    SCRATCHObservable<String> helpUrlTroubleshootingPlayerError();
    /**
     * Unlike the observable above it, this takes a Language and returns a plain String, so a
     * caller can fetch the value for a language it names.
     */
    String helpUrlTroubleshootingPlayerErrorValue(Language language);
    /**
     * The return type is boxed Integer, so an implementation may return null, and a caller that
     * unboxes it into an int would then throw NullPointerException.
     */
    Integer playbackRetryRandomRangeMinInMs();
    Integer playbackRetryRandomRangeMaxInMs();
    Integer playbackSessionUpdateFailOpenRandomRangeMinInMs();
    Integer playbackSessionUpdateFailOpenRandomRangeMaxInMs();
    Integer playbackStartTimeoutInSeconds();
    String invalidUrl();
    SCRATCHObservable<Integer> livePauseTimeShiftToleranceInSeconds();
    SCRATCHObservable<Integer> playbackPolicyFallbackScheduleRefreshIntervalInMinutes();
    SCRATCHObservable<Integer> playbackPolicyEndTimeRefreshPaddingInSeconds();
    Integer playbackAnalyticsHeartbeatDelayInMillis();
    Integer playbackAnalyticsMinimumDelayBeforeSendingBufferingAfterPlayableStartedInMs();
    Integer playbackAnalyticsMinimumDelayBeforeSendingBufferingAfterSeekEventInMs();
    SCRATCHObservable<Boolean> fakeUpdateStreamingSessionTimeoutEnabled();
    SCRATCHObservable<Boolean> isFakeBufferingEnabled();
    Integer playbackAvailableNetworkTimeoutInMillis();
}
