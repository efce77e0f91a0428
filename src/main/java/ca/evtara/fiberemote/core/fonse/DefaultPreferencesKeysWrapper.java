/*
 * Exposes playback, help and debug settings through the TitePreferencesKeysWrapper interface, with
 * each method mapped to one FonseApplicationPreferenceKeys key. Methods returning
 * SCRATCHObservable follow the stored value as it changes. Those returning String, boolean or
 * Integer read it once per call, so callers must call again to see an update. The only values
 * transformed on the way out are the troubleshooting help URLs, which pass through the
 * TokenResolver.
 */
package ca.evtara.fiberemote.core.fonse;

import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.fonse.TitePreferencesKeysWrapper;
import ca.evtara.fiberemote.ticore.locale.Language;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.util.TokenResolver;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public class DefaultPreferencesKeysWrapper implements TitePreferencesKeysWrapper {

    private final ApplicationPreferences applicationPreferences;
    /**
     * Used only by the two troubleshooting URL methods to replace tokens in the URL.
     */
    private final TokenResolver tokenResolver;

    /**
     * Package-private, so instances are created from within this package.
     */
    DefaultPreferencesKeysWrapper(ApplicationPreferences applicationPreferences, TokenResolver tokenResolver) {
        this.applicationPreferences = applicationPreferences;
        this.tokenResolver = tokenResolver;
    }

    @Override
    public SCRATCHObservable<Integer> playbackPolicyFallbackScheduleRefreshIntervalInMinutes() {
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_POLICY_FALLBACK_SCHEDULE_REFRESH_INTERVAL_IN_MINUTES);
    }

    @Override
    public SCRATCHObservable<Integer> playbackPolicyEndTimeRefreshPaddingInSeconds() {
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_POLICY_END_TIME_REFRESH_PADDING_IN_SECONDS);
    }

    @Override
    public SCRATCHObservable<String> helpUrlTroubleshootingPlayerError() {
        // Token replacement is applied to each emitted value, so subscribers receive the resolved
        // URL, and a change to the stored template produces a newly resolved value.
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.HELP_URL_TROUBLESHOOTING_PLAYER_ERROR).map(tokenResolver::replaceTokens);
    }

    @Override
    public SCRATCHObservable<Integer> livePauseTimeShiftToleranceInSeconds() {
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_IS_TIME_SHIFTED_TOLERANCE_IN_SECONDS);
    }

    @Override
    public SCRATCHObservable<PlaybackError.Code> fakePlayerErrorCode() {
        // Observes a stored PlaybackError.Code value directly, while the legacy variant below
        // observes a String form of the code.
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_CODE);
    }

    @Override
    public SCRATCHObservable<String> fakePlayerLegacyErrorCode() {
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_LEGACY_ERROR_CODE);
    }

    @Override
    public SCRATCHObservable<Boolean> fakeUpdateStreamingSessionTimeoutEnabled() {
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PUT_TIMEOUT_ENABLED);
    }

    @Override
    public SCRATCHObservable<Boolean> isFakeBufferingEnabled() {
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_BUFFERING_ENABLED);
    }

    @Override
    public String helpUrlTroubleshootingPlayerErrorValue(Language language) {
        // Ignores the stored preference and resolves the key's default value for the given
        // language, so a URL overridden in preferences does not change this result.
        return tokenResolver.replaceTokens(FonseApplicationPreferenceKeys.HELP_URL_TROUBLESHOOTING_PLAYER_ERROR.getDefaultValue(language));
    }

    @Override
    public String invalidUrl() {
        // Snapshot read rather than an observable, so a value already returned does not reflect
        // later changes to the debug key.
        return applicationPreferences.getString(FonseApplicationPreferenceKeys.DEBUG_REQUEST_INVALID_URL);
    }

    @Override
    public SCRATCHObservable<Integer> fakePlayerDisplayDelayInSeconds() {
        return applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS);
    }

    @Override
    public boolean disablePlayerErrorRetryButtonAction() {
        return applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_DISABLE_ERROR_RETRY_BUTTON_ACTION);
    }

    @Override
    public Integer playbackAnalyticsHeartbeatDelayInMillis() {
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_HEARTBEAT_DELAY_IN_MS);
    }

    @Override
    public Integer playbackAnalyticsMinimumDelayBeforeSendingBufferingAfterPlayableStartedInMs() {
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_MINIMUM_DELAY_BEFORE_SENDING_BUFFERING_IN_MS);
    }

    @Override
    public Integer playbackAnalyticsMinimumDelayBeforeSendingBufferingAfterSeekEventInMs() {
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_ANALYTICS_MINIMUM_DELAY_BEFORE_SENDING_BUFFERING_AFTER_SEEK_EVENT_IN_MS);
    }

    /**
     * The min and max come from separate keys and are returned as stored, with no ordering between
     * them enforced here; the same holds for the fail-open pair below.
     */
    @Override
    public Integer playbackRetryRandomRangeMinInMs() {
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_RETRY_RANDOM_RANGE_MIN_MS);
    }

    @Override
    public Integer playbackRetryRandomRangeMaxInMs() {
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_RETRY_RANDOM_RANGE_MAX_MS);
    }

    @Override
    public Integer playbackStartTimeoutInSeconds() {
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_START_TIMEOUT_IN_SECONDS);
    }

    @Override
    public Integer playbackSessionUpdateFailOpenRandomRangeMinInMs() {
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SESSION_UPDATE_FAIL_OPEN_RANDOM_RANGE_MIN_IN_MILLIS);
    }

    @Override
    public Integer playbackSessionUpdateFailOpenRandomRangeMaxInMs() {
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_SESSION_UPDATE_FAIL_OPEN_RANDOM_RANGE_MAX_IN_MILLIS);
    }

    @Override
    public Integer playbackAvailableNetworkTimeoutInMillis() {
        return applicationPreferences.getInt(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_AVAILABLE_NETWORK_TIMEOUT_IN_MILLIS);
    }

}
