/*
 * Defines a suite of playback integration scenarios that force a playback failure, a retry or a
 * DRM fallback, then check the analytics events the app records. Most scenarios follow one shape
 * inside setupSteps: given an analytics inspector, a subscribed user, a playable item and debug
 * preferences that inject a fault; when playback runs for fixed durations and is closed; then an
 * analytics validator chain checks event order and, through a map of parameter matchers, event
 * contents. The DRM scenarios extend BasePlaybackDrmReprovisioningTest instead and override hooks
 * such as retryCount, playableType and expectedFinalSecurityLevel, a few adding runSteps or
 * validateEvents. createAllTests is the one place the scenarios are constructed, and every nested
 * class reads the suite's fixtures through the enclosing instance.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import static ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher.isEqualTo;
import static ca.evtara.fiberemote.core.integrationtest.matcher.GreaterThanMatcher.isGreaterThan;
import static ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher.isNotNull;
import static ca.evtara.fiberemote.core.integrationtest.matcher.StartsWithMatcher.startsWith;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_DEFAULT_BUFFERING_TIMEOUT_IN_SECONDS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_UNIX_TIMESTAMP_IN_SECONDS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_OPTIMISTIC_BUFFERING_TIMEOUT_IN_SECONDS;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.PLAYBACK_START_TIMEOUT_IN_SECONDS;
import static ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut.Keycode.CHANNEL_DOWN;
import static ca.evtara.fiberemote.ticore.TiCollectionsUtils.listOf;
import static ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType.BACKEND_INTERACTION;
import static ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType.BACKEND_SIDE_RESTRICTION;
import static ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType.CLIENT_SIDE_RESTRICTION;
import static ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType.UNKNOWN;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.LEGACY_PLAYBACK_ERROR;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_DRM_REPROVISIONING;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_ERROR;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_ERROR_PAGE_DISMISSED;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_ERROR_RETRY;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_RENDITION_CHANGE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_SESSION_UPDATE_FAIL_OPEN;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_START;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_STOP;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.LEGACY_ERROR_CODE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_TYPE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_CDN_PROVIDER;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_CDN_URL;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_DURATION;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_CODE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_DESCRIPTION;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_MESSAGES_RESOLVER_SOURCE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_TYPE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_USER_DISPLAYED_URL_SOURCE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_LIVE_TIME_SHIFT;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_NAME;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_TYPE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_PLAYER_VERSION;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_ID;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_STREAMING_URL_TYPE;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName.PLAYBACK_TIME_SINCE_ERROR_MESSAGE_HAS_BEEN_DISPLAYED;
import static ca.evtara.fiberemote.ticore.locale.Language.ENGLISH;
import static ca.evtara.fiberemote.ticore.locale.Language.FRENCH;
import static ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings.PLAYBACK_ERROR_MISSING_LOCATION_DESCRIPTION;
import static ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings.PLAYBACK_ERROR_START_TIMEOUT_CODE;
import static ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_MISSING_LOCATION;
import static ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType.CHANNEL;
import static ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType.NPVR;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.analytics.AnalyticsServiceInspector;
import ca.evtara.fiberemote.core.integrationtest.BaseRetryOnErrorIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.AnalyticsFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.mediaplayer.PlaybackDrmHeadersInterceptor;
import ca.evtara.fiberemote.core.integrationtest.fixture.playback.PlayOnDeviceWhenFixture;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.FonseAnalyticsErrorType;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.playback.error.CreateUpdatePlaybackSessionErrorConstant;
import ca.evtara.fiberemote.ticore.playback.error.ErrorMessagesResolverSource;
import ca.evtara.fiberemote.ticore.playback.error.PlaybackError;
import ca.evtara.fiberemote.ticore.playback.error.SupportUrlResolverSource;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the scenarios as private inner classes, not static ones, so each scenario can reach this
 * suite instance and its inherited fixtures field; the suite itself adds only the buffering
 * constants and the run list.
 */
public class PlaybackErrorTestSuite extends PlaybackIntegrationTestSuite {

    /**
     * Ten seconds, written into both buffering-timeout preferences by
     * BufferingTimeoutErrorLogsCorrectly; the two durations below are derived from it, so that
     * test's waits follow any change made here.
     */
    private static final int BUFFERING_TIMEOUT_IN_SECONDS = 10;
    /**
     * The same 10 s as a SCRATCHDuration. It serves twice: as the stretch of normal play before
     * fake buffering starts, and, turned back into an int through toSeconds and a cast, as the
     * value stored in the timeout preferences.
     */
    public static final SCRATCHDuration BUFFERING_TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(BUFFERING_TIMEOUT_IN_SECONDS);
    /**
     * One second past the timeout, 10 + 1 = 11 s, so fake buffering held this long outlasts the
     * configured 10-second timeout instead of racing it; shrinking the margin to zero would make
     * the expected error depend on timing.
     */
    public static final SCRATCHDuration MORE_THAN_BUFFERING_TIMEOUT_DURATION = SCRATCHDuration.ofSeconds(PlaybackErrorTestSuite.BUFFERING_TIMEOUT_IN_SECONDS + 1);

    /**
     * Hands both arguments to PlaybackIntegrationTestSuite; fixtures, which the nested scenarios
     * read through PlaybackErrorTestSuite.this, is a field inherited from that base and is not
     * declared in this class.
     */
    public PlaybackErrorTestSuite(final FixturesFactory fixtures, final IntegrationTestSupportedService supportedService) {
        super(fixtures, supportedService);
    }

    /**
     * Each scenario is constructed exactly once here and nowhere else in this class, so a nested
     * class left out of this list is never instantiated by the suite. The 29 entries match the 29
     * nested classes one to one, and the list order is the order in which they are handed over.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests() {
        return listOf(
                new PlayerErrorLogsCorrectly(),
                new ClientSideRestrictionLogsCorrectlyForEpgScheduleItem(),
                new ClientSideRestrictionLogsCorrectlyForRecordedRecording(),
                new BackendSideRestrictionLogsCorrectly(),
                new BackendInteractionLogsCorrectly(),
                new PostUnknownErrorLogsCorrectly(),
                new PutUnknownErrorLogsCorrectly(),
                new ShowBackendMessageWhenMatchIsFound(),
                new ShowBackendMessageWhenPartialMatchIsFound(),
                new ShowClientMessageIfErrorHasAction(),
                new PlayerErrorPageDismissedTimeLogsCorrectly(),
                new PlaybackSessionUpdateFailOpen(),
                new PlaybackSessionUpdateTimeoutFailOpen(),
                new PayPerViewErrorLogsCorrectly(),
                new RetryButtonCorrectlyRestartsPlayback(),
                new MissingLocationErrorLogsCorrectly(),
                new MissingLocationErrorRestartAutomaticallyWhenServiceIsActivated(),
                new PlaybackStartTimeoutLogsCorrectly(),
                new RestartAutomaticallyWhenNetworkChange(),
                new ReprovisioningOccursWhenDrmFailsWhilePlayingLive(),
                new ReprovisioningOccursWhenDrmFailsWhilePlayingVodAsset(),
                new DecodingFallsBackToSoftwareAfterDrmReprovisioningFailedWhilePlayingLive(),
                new DecodingFallsBackToSoftwareAfterDrmReprovisioningFailedWhilePlayingVod(),
                new ReprovisioningIsSkippedIfDeviceHasDownloads(),
                new WidevineSoftwareSecurityLevelPersistsWhenChangingLiveChannelWhilePlaying(),
                new WidevineSecurityLevelReturnsToHardwareOnNewPlaybackSession(),
                new ExoPlayerRetriesOnErrorAndRecover(),
                new ExoPlayerRetriesOnErrorTheRightNumberOfTimes(),
                new BufferingTimeoutErrorLogsCorrectly()
        );
    }

    /**
     * Plays live content with the DRM headers interceptor attached, zaps down two channels during
     * the same playback and expects the final security level to still be SOFTWARE. Its retryCount
     * of 2 matches the other SOFTWARE-expecting DRM scenarios here, except the downloads case,
     * which uses 1.
     */
    private class WidevineSoftwareSecurityLevelPersistsWhenChangingLiveChannelWhilePlaying extends BasePlaybackDrmReprovisioningTest {
        private WidevineSoftwareSecurityLevelPersistsWhenChangingLiveChannelWhilePlaying() {
            // BasePlaybackDrmReprovisioningTest takes fixtures as a constructor argument, unlike
            // the other bases used here; passing the enclosing suite's fixtures keeps this
            // scenario on the same fixture set as the rest of the suite.
            super(PlaybackErrorTestSuite.this.fixtures);
        }

        @Override
        protected int retryCount() {
            return 2;
        }

        @Override
        protected WidevineSecurityLevelSelector.SecurityLevel expectedFinalSecurityLevel() {
            return WidevineSecurityLevelSelector.SecurityLevel.SOFTWARE;
        }

        @Override
        protected PlaybackState.PlayableType playableType() {
            return PlaybackState.PlayableType.LIVE;
        }

        @Override
        protected void runSteps(StateValue<AnalyticsServiceInspector> analyticsServiceInspector, PlaybackDrmHeadersInterceptor playbackDrmHeadersInterceptor) {
            // Attached before the first playOnDevice call so the very first channel is already
            // played through the interceptor; the interceptor object is supplied by the base class
            // as a runSteps parameter.
            when(fixtures.mediaPlayerFixtures.theMediaPlayer().addDrmHeadersInterceptor(playbackDrmHeadersInterceptor));
            // Trace: 5 s on the first channel, CHANNEL_DOWN and wait for PLAYBACK_START, 5 s,
            // CHANNEL_DOWN and wait again, 5 s, then close. Three channels are played in one chain
            // while the interceptor stays attached, so the SOFTWARE level has to survive two
            // channel changes to satisfy expectedFinalSecurityLevel.
            when(
                    playOnDevice().during(SCRATCHDuration.ofSeconds(5))
                            .keyboardShortcut(CHANNEL_DOWN, PLAYBACK_START).during(SCRATCHDuration.ofSeconds(5))
                            .keyboardShortcut(CHANNEL_DOWN, PLAYBACK_START).during(SCRATCHDuration.ofSeconds(5))
                            .stopActivePlaybackByUsingCloseButton()
            );
        }

        @Override
        public String uniqueId() {
            return "d0f015f5381a4fe9fb579a5a0c9e38a2";
        }
    }

    /**
     * Runs two separate live playbacks, the first with the DRM headers interceptor and the second
     * without it, and checks that the first reports SOFTWARE after a reprovisioning while the
     * second starts back at HARDWARE. It keeps the base class's expectedFinalSecurityLevel and
     * supplies its own validateEvents.
     */
    private class WidevineSecurityLevelReturnsToHardwareOnNewPlaybackSession extends BasePlaybackDrmReprovisioningTest {
        private WidevineSecurityLevelReturnsToHardwareOnNewPlaybackSession() {
            super(PlaybackErrorTestSuite.this.fixtures);
        }

        @Override
        protected int retryCount() {
            return 2;
        }

        @Override
        protected PlaybackState.PlayableType playableType() {
            return PlaybackState.PlayableType.LIVE;
        }

        @Override
        protected void runSteps(StateValue<AnalyticsServiceInspector> analyticsServiceInspector, PlaybackDrmHeadersInterceptor playbackDrmHeadersInterceptor) {
            when(fixtures.mediaPlayerFixtures.theMediaPlayer().addDrmHeadersInterceptor(playbackDrmHeadersInterceptor));
            when(playOnDevice().during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());
            when(fixtures.mediaPlayerFixtures.theMediaPlayer().removeDrmHeadersInterceptor(playbackDrmHeadersInterceptor));
            when(playOnDevice().during(SCRATCHDuration.ofSeconds(5)).stopActivePlaybackByUsingCloseButton());
        }

        /**
         * Expected order: a DRM reprovisioning event; then a PLAYBACK_START carrying SOFTWARE
         * security-level parameters, with a rendition change or a stop accepted in its place at
         * that step; then a PLAYBACK_START carrying HARDWARE parameters; then a PLAYBACK_STOP. The
         * parameter maps come from expectedSecurityLevelsParameters in the base class.
         */
        @Override
        protected AnalyticsFixtures.AnalyticsEventMatcher validateEvents(StateValue<AnalyticsServiceInspector> analyticsServiceInspector) {
            return fixtures
                    .analyticsFixtures
                    .theAnalyticsValidator(analyticsServiceInspector)
                    .recordedAnEventOfType(PLAYBACK_DRM_REPROVISIONING)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_START, expectedSecurityLevelsParameters(WidevineSecurityLevelSelector.SecurityLevel.SOFTWARE))
                    .withAlternativeEventOfType(PLAYBACK_RENDITION_CHANGE)
                    .withAlternativeEventOfType(PLAYBACK_STOP)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_START, expectedSecurityLevelsParameters(WidevineSecurityLevelSelector.SecurityLevel.HARDWARE))
                    .then()
                    .recordedAnEventOfType(PLAYBACK_STOP);
        }

        @Override
        public String uniqueId() {
            return "df2102fb701005eae0b9422aa3d398ad";
        }
    }

    /**
     * Injects a faked web-service restriction using an app-defined constant and expects the shown
     * message to come from client-side logic with no support URL source, in contrast with the
     * backend-message scenarios, which expect an exact or partial match with a fallback URL.
     */
    private class ShowClientMessageIfErrorHasAction extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            // Created first and kept in a local so the same inspector is handed to the validator
            // in the final then step; the validator checks the events this inspector collected.
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            // A schedule item that is currently on air and playable on the device for the present
            // network state; it is the input that playingEpgScheduleItemOnDevice receives below.
            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // The enable flag and the choice preference on the next line are set together: the
            // flag switches the faked restriction on, and the choice selects which
            // CreateUpdatePlaybackSessionErrorConstant it reports, here the guest-account problem.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_ENABLED, true));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_CONSTANT, CreateUpdatePlaybackSessionErrorConstant.APPDEFINED_PLAYBACK_GUEST_ACCOUNT_PROBLEM));
            // expectingPlaybackPagePlaceholder makes the step wait for the error placeholder
            // rather than a running player; after 2 s the errored session is closed with the
            // errored-playback close variant, not the active-playback one.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopErroredPlaybackByUsingCloseButton());
            // The leading then() is followed by a single-event check, so one PLAYBACK_ERROR has to
            // match every entry of the parameter map at once.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(
                            PLAYBACK_ERROR,
                            createPlaybackErrorExpectedParameters()));
        }

        /**
         * Each key maps to a matcher: isNotNull accepts any present value, isEqualTo pins one.
         * Live time shift, play time since last event and duration are all pinned to 0, matching a
         * session that ends on the placeholder without having played.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(PlaybackSessionType.CHANNEL.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_LIVE_TIME_SHIFT, isEqualTo(0));
            parameters.put(PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, isEqualTo(0));
            parameters.put(PLAYBACK_DURATION, isEqualTo(0));
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isNotNull());
            // CLIENT_SIDE_RESTRICTION as type together with CLIENT_SIDE_LOGIC as message source
            // and NONE as URL source is the combination this scenario exists to assert; no other
            // map in this class pairs CLIENT_SIDE_LOGIC with NONE.
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(CLIENT_SIDE_RESTRICTION.getReportingName()));
            parameters.put(PLAYBACK_ERROR_CODE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, isNotNull());
            parameters.put(PLAYBACK_ERROR_MESSAGES_RESOLVER_SOURCE, isEqualTo(ErrorMessagesResolverSource.CLIENT_SIDE_LOGIC.getKey()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_URL_SOURCE, isEqualTo(SupportUrlResolverSource.NONE.getKey()));

            return parameters;
        }

        @Override
        public String uniqueId() {
            return "1f83fc64b3b30a9aeb8309cce11ef761";
        }
    }

    /**
     * Fakes a legacy player error code after a delay and expects the message to come from a
     * partial match with a fallback support URL; the reported type is PLAYER rather than a
     * restriction, because the fault is injected into the player path, not the session web
     * service.
     */
    private class ShowBackendMessageWhenPartialMatchIsFound extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // The code string is used exactly as given; the PARTIAL_MATCH source expected below
            // depends on what this value matches, so editing it can change the expected resolver
            // source.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_LEGACY_ERROR_CODE, "1009r/1234"));
            // The error fires 5 s into playback, inside the 10-second wait below, which leaves
            // about 5 s for the placeholder to appear before the close.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_FAKE_ERROR_DELAY_IN_SECONDS, 5));
            // The retry button action and client-initiated automatic retries are both turned off
            // so the faked error is reported once and ends the session, which is what
            // recordedASingleEventOfType(PLAYBACK_ERROR) requires.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_PLAYER_DISABLE_ERROR_RETRY_BUTTON_ACTION, true));
            given(fixtures.currentUserFixtures.currentUser().hasOverriddenFeature(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK, false));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(10))
                    .stopErroredPlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(
                            PLAYBACK_ERROR,
                            createPlaybackErrorExpectedParameters()));
        }

        /**
         * Unlike most sibling maps, play time since last event and duration are not pinned here,
         * so any value passes for them; with the error arriving 5 s after start those fields are
         * not asserted at all.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(PlaybackSessionType.CHANNEL.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_LIVE_TIME_SHIFT, isEqualTo(0));
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isNotNull());
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(FonseAnalyticsErrorType.PLAYER.getReportingName()));
            parameters.put(PLAYBACK_ERROR_CODE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, isNotNull());
            // PARTIAL_MATCH with FALLBACK_URL distinguishes this scenario from
            // ShowBackendMessageWhenMatchIsFound, which expects EXACT_MATCH with the same URL
            // source.
            parameters.put(PLAYBACK_ERROR_MESSAGES_RESOLVER_SOURCE, isEqualTo(ErrorMessagesResolverSource.PARTIAL_MATCH.getKey()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_URL_SOURCE, isEqualTo(SupportUrlResolverSource.FALLBACK_URL.getKey()));

            return parameters;
        }

        @Override
        public String uniqueId() {
            return "5f35b5670297923c9c97e6af1145492e";
        }
    }

    /**
     * Fakes a backend restriction reporting PLAYBACK_DEVICE_REGISTRATION_MAX_REACHED and expects
     * the message to come from an exact match, with a fallback support URL and the
     * BACKEND_SIDE_RESTRICTION type.
     */
    private class ShowBackendMessageWhenMatchIsFound extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_ENABLED, true));
            // This constant is what produces the EXACT_MATCH source expected below; choosing
            // another restriction constant may change the resolver source that has to be asserted.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_CONSTANT, CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_DEVICE_REGISTRATION_MAX_REACHED));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopErroredPlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(
                            PLAYBACK_ERROR,
                            createPlaybackErrorExpectedParameters()));
        }

        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(PlaybackSessionType.CHANNEL.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_LIVE_TIME_SHIFT, isEqualTo(0));
            parameters.put(PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, isEqualTo(0));
            parameters.put(PLAYBACK_DURATION, isEqualTo(0));
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isNotNull());
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(BACKEND_SIDE_RESTRICTION.getReportingName()));
            parameters.put(PLAYBACK_ERROR_CODE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, isNotNull());
            // EXACT_MATCH is the only difference in resolver source from the partial-match
            // scenario; the error type also differs, BACKEND_SIDE_RESTRICTION here against PLAYER
            // there.
            parameters.put(PLAYBACK_ERROR_MESSAGES_RESOLVER_SOURCE, isEqualTo(ErrorMessagesResolverSource.EXACT_MATCH.getKey()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_URL_SOURCE, isEqualTo(SupportUrlResolverSource.FALLBACK_URL.getKey()));

            return parameters;
        }

        @Override
        public String uniqueId() {
            return "4f6863b9a9a5aa9ec66060e29381752a";
        }
    }

    /**
     * Makes the first start fail with a faked streaming-expired restriction, lifts all
     * restrictions while the placeholder is shown and presses its retry button, then expects one
     * PLAYBACK_START followed by one PLAYBACK_STOP; the initial error event is not itself checked.
     */
    private class RetryButtonCorrectlyRestartsPlayback extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // Unlike the other restriction scenarios, the constant is set before the enable flag;
            // both are in place before playback starts.
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_CONSTANT, CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_STREAMING_EXPIRED));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_ENABLED, true));
            // Trace: placeholder expected, 2 s wait, restrictions removed, retry pressed from the
            // placeholder, 2 s of play, close as active playback. removeAllRestrictions must come
            // before the retry, otherwise the second attempt would meet the same faked
            // restriction.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .removeAllRestrictions()
                    .startPlaybackUsingRetryButtonFromPlaceholder()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopActivePlaybackByUsingCloseButton());
            // Only the successful retry is asserted: one start, then one stop. The failed first
            // attempt may emit other events, which this chain does not inspect.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PLAYBACK_START)
                    .then()
                    .recordedASingleEventOfType(PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "bd6cbcb390588aef572ef187589eda0f";
        }
    }

    /**
     * Plays for 5 s, switches to a fake network type while playing, then waits 5 s without
     * closing; the chain expects a start, exactly one stop, and a later start, the later start
     * being the automatic restart after the network change.
     */
    private class RestartAutomaticallyWhenNetworkChange extends BasePlaybackIntegrationTest {

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            // Limited to the mobile core platform, like the two missing-location scenarios and
            // ReprovisioningIsSkippedIfDeviceHasDownloads.
            return listOf(CorePlatform.MOBILE);
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem)
                    .during(SCRATCHDuration.ofSeconds(5)));
            // No close step precedes this, so the network type changes while playback is still
            // active.
            when(fixtures.networkFixtures.setupFakeNetworkType());
            // Gives the restart 5 s to be recorded. Nothing closes the second session, so no final
            // PLAYBACK_STOP is required and the chain ends on the second start.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_START)
                    .then()
                    .recordedASingleEventOfType(PLAYBACK_STOP)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_START));

        }

        @Override
        public String uniqueId() {
            return "dac0e51ab8745270e7d5555b36d9e37f";
        }
    }

    /**
     * DRM reprovisioning scenario on a VOD playable that expects the level to end at HARDWARE;
     * without a retryCount override it keeps the base class's retry count.
     */
    private class ReprovisioningOccursWhenDrmFailsWhilePlayingVodAsset extends BasePlaybackDrmReprovisioningTest {
        private ReprovisioningOccursWhenDrmFailsWhilePlayingVodAsset() {
            super(PlaybackErrorTestSuite.this.fixtures);
        }

        @Override
        protected WidevineSecurityLevelSelector.SecurityLevel expectedFinalSecurityLevel() {
            return WidevineSecurityLevelSelector.SecurityLevel.HARDWARE;
        }

        @Override
        protected PlaybackState.PlayableType playableType() {
            return PlaybackState.PlayableType.VOD;
        }

        @Override
        public String uniqueId() {
            return "e213e41084fa734cf9dfa9e05b7ebf11";
        }
    }

    /**
     * Live counterpart of the VOD reprovisioning scenario: same HARDWARE expectation, the base
     * retry count, and a LIVE playable type.
     */
    private class ReprovisioningOccursWhenDrmFailsWhilePlayingLive extends BasePlaybackDrmReprovisioningTest {
        private ReprovisioningOccursWhenDrmFailsWhilePlayingLive() {
            super(PlaybackErrorTestSuite.this.fixtures);
        }

        @Override
        protected WidevineSecurityLevelSelector.SecurityLevel expectedFinalSecurityLevel() {
            return WidevineSecurityLevelSelector.SecurityLevel.HARDWARE;
        }

        @Override
        protected PlaybackState.PlayableType playableType() {
            return PlaybackState.PlayableType.LIVE;
        }

        @Override
        public String uniqueId() {
            return "0c59253a699d1eedfef88c7a37dd2064";
        }
    }

    /**
     * Downloads a VOD asset on a mobile device, then plays it under the DRM base scenario and
     * expects no reprovisioning event while the final level is SOFTWARE. It uses retryCount 1, the
     * only DRM scenario here below 2 apart from those keeping the base value.
     */
    private class ReprovisioningIsSkippedIfDeviceHasDownloads extends BasePlaybackDrmReprovisioningTest {
        private ReprovisioningIsSkippedIfDeviceHasDownloads() {
            super(PlaybackErrorTestSuite.this.fixtures);
        }

        /**
         * Returns null; this class supplies its own playOnDevice below, which chooses the asset
         * itself rather than by playable type.
         */
        @Override
        protected PlaybackState.PlayableType playableType() {
            return null;
        }

        @Override
        protected int retryCount() {
            return 1;
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return listOf(CorePlatform.MOBILE);
        }

        /**
         * Copies the base list into a new ArrayList so super's list is never modified, appends
         * CAN_DOWNLOAD and DOWNLOAD_AND_GO_VOD, and returns an unmodifiable view of the copy.
         */
        @Override
        protected List<Feature> requiredFeatures() {
            final List<Feature> requiredFeatures = new ArrayList<>(super.requiredFeatures());
            requiredFeatures.add(Feature.CAN_DOWNLOAD);
            requiredFeatures.add(Feature.DOWNLOAD_AND_GO_VOD);
            return Collections.unmodifiableList(requiredFeatures);
        }

        @Override
        protected WidevineSecurityLevelSelector.SecurityLevel expectedFinalSecurityLevel() {
            return WidevineSecurityLevelSelector.SecurityLevel.SOFTWARE;
        }

        /**
         * Runs wherever the base scenario calls playOnDevice. It creates a downloadable VOD asset
         * with no bookmarks, queues its download, blocks until the download completes and waits 5
         * s more; only then does it return the playing fixture for that same VOD asset, so the
         * device already holds a download when playback begins.
         */
        @Override
        protected PlayOnDeviceWhenFixture playOnDevice() {
            // Downloadable right set to true is needed for aDownloadAssetFromVod on the next line
            // to derive a download from this asset.
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset().playableOnDevice().noBookmarks().withDownloadableRight(true));
            StateValue downloadAsset = given(fixtures.downloadFixtures.aDownloadAssetFromVod(vodAsset));
            when(fixtures.downloadFixtures.addToQueue(downloadAsset));
            when(fixtures.downloadFixtures.waitingDownloadToComplete(downloadAsset));
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));
            return fixtures.playbackFixtures.playing(vodAsset);
        }

        @Override
        protected AnalyticsFixtures.AnalyticsEventMatcher validateEvents(StateValue<AnalyticsServiceInspector> analyticsServiceInspector) {
            // The chain forbids any reprovisioning event. The security level parameters are checked on
            // the rendition change, with a stop accepted in its place.
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = expectedSecurityLevelsParameters();
            // The chain opens with the forbidden reprovisioning type, then requires a
            // PLAYBACK_START and after it a rendition change with the security-level parameters.
            return fixtures
                    .analyticsFixtures
                    .theAnalyticsValidator(analyticsServiceInspector)
                    .forbiddenEventOfType(PLAYBACK_DRM_REPROVISIONING)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_START)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_RENDITION_CHANGE, expectedParameters)
                    .withAlternativeEventOfType(PLAYBACK_STOP);
        }

        @Override
        public String uniqueId() {
            return "4eba5200556a0fa5062430b94830fb68";
        }
    }

    /**
     * Fakes an unknown error on the forced session update and expects playback to fail open: no
     * PLAYBACK_ERROR or LEGACY_PLAYBACK_ERROR, only a start, a fail-open event and a stop.
     */
    private class PutUnknownErrorLogsCorrectly extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PUT_ERROR_UNKNOWN_ENABLED, true));
            // Worked timing: with the update forced every 8 s and 12 s of play, one update falls
            // due at 8 s and the next would be at 16 s, after the close, so the chain asks for one
            // fail-open event between start and stop.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FORCE_PUT_UPDATE_INTERVAL_IN_SECONDS, 8));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem)
                    .during(SCRATCHDuration.ofSeconds(12))
                    .stopActivePlaybackByUsingCloseButton());
            // The chain begins with both error types as forbidden, then requires start, fail-open
            // and stop in that order; all three are recordedAnEventOfType checks, not single-event
            // checks.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .forbiddenEventOfType(PLAYBACK_ERROR)
                    .then()
                    .forbiddenEventOfType(LEGACY_PLAYBACK_ERROR)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_START)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_SESSION_UPDATE_FAIL_OPEN)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "0110eeb41483beb0717ac31efe258a57";
        }
    }

    /**
     * Fakes an unknown error when the playback session is created and expects one PLAYBACK_ERROR
     * of type UNKNOWN whose error code is -1.
     */
    private class PostUnknownErrorLogsCorrectly extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_POST_ERROR_UNKNOWN_ENABLED, true));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopErroredPlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(
                            PLAYBACK_ERROR,
                            createPlaybackErrorExpectedParameters()));
        }

        /**
         * Checks fewer keys than the other maps: no asset, output target or timing fields, only
         * description, type, the three displayed messages and an error code pinned to -1.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isNotNull());
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(UNKNOWN.getReportingName()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, isNotNull());
            parameters.put(PLAYBACK_ERROR_CODE, isEqualTo(-1));
            return parameters;
        }

        @Override
        public String uniqueId() {
            return "a6e8cd2d56c070c874f66d5df9705c78";
        }
    }

    /**
     * Keeps the restriction error page on screen for 8 s before closing it and checks the
     * dismissal event, including how long the message was displayed.
     */
    private class PlayerErrorPageDismissedTimeLogsCorrectly extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // Only the enable flag is set here, so the reported constant is whatever the choice
            // preference already holds; the expected type is still BACKEND_SIDE_RESTRICTION.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_ENABLED, true));
            // The 8-second wait is what lets the isGreaterThan(7000) check below pass; change the
            // wait and that threshold together.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem)
                    .expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(8))
                    .stopErroredPlaybackByUsingCloseButton());
            // No leading then() here, unlike most scenarios; the single dismissal event with its
            // parameter map is the only thing this chain checks.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector).recordedASingleEventOfType(
                    PLAYBACK_ERROR_PAGE_DISMISSED,
                    createPlaybackErrorPageDismissedExpectedParameters()));
        }

        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorPageDismissedExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(PlaybackSessionType.CHANNEL.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_LIVE_TIME_SHIFT, isEqualTo(0));
            parameters.put(PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, isEqualTo(0));
            parameters.put(PLAYBACK_DURATION, isEqualTo(0));
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isNotNull());
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(FonseAnalyticsErrorType.BACKEND_SIDE_RESTRICTION.getReportingName()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, isNotNull());
            // Compared against the 8-second placeholder wait above; isGreaterThan leaves room for
            // the gap between the message appearing and the close being recorded.
            parameters.put(PLAYBACK_TIME_SINCE_ERROR_MESSAGE_HAS_BEEN_DISPLAYED, isGreaterThan(7000));
            return parameters;
        }

        @Override
        public String uniqueId() {
            return "e836c7fc550a58739a9655b87847992e";
        }
    }

    /**
     * Points the streaming URL at the value of a debug invalid-URL preference so the player fails,
     * then checks the full PLAYBACK_ERROR payload, including streaming, CDN and player fields and
     * a PLAYER error type.
     */
    private class PlayerErrorLogsCorrectly extends BasePlaybackIntegrationTest {

        @Override
        protected void setupNoExceptionsRecorded() {
            // Errors are expected in this scenario
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // The override value is read from DEBUG_REQUEST_INVALID_URL when this argument is
            // evaluated during setup, and then written into
            // PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE.
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_STREAMING_URL_OVERRIDE,
                    fixtures.applicationPreferencesFixtures.getStringPrefKey(FonseApplicationPreferenceKeys.DEBUG_REQUEST_INVALID_URL)));
            // Client-initiated automatic retries are turned off so the player failure is reported
            // once instead of triggering another attempt.
            given(fixtures.currentUserFixtures.currentUser().hasOverriddenFeature(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK, false));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).expectingPlaybackPagePlaceholder()
                    .during(SCRATCHDuration.ofSeconds(2))
                    .stopErroredPlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(
                            PLAYBACK_ERROR,
                            createPlaybackErrorExpectedParameters()));
        }

        /**
         * This map and the one in ExoPlayerRetriesOnErrorTheRightNumberOfTimes are the only ones
         * here that also check streaming ID, CDN URL and provider, player name and version and
         * streaming URL type; both require the NATIVE player type.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_STREAMING_ID, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(PlaybackSessionType.CHANNEL.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_CDN_URL, isNotNull());
            parameters.put(PLAYBACK_CDN_PROVIDER, isNotNull());
            parameters.put(PLAYBACK_LIVE_TIME_SHIFT, isEqualTo(0));
            parameters.put(PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, isEqualTo(0));
            parameters.put(PLAYBACK_DURATION, isEqualTo(0));
            parameters.put(PLAYBACK_PLAYER_TYPE, isEqualTo(PlayerType.NATIVE.toString()));
            parameters.put(PLAYBACK_PLAYER_NAME, isNotNull());
            parameters.put(PLAYBACK_PLAYER_VERSION, isNotNull());
            parameters.put(PLAYBACK_STREAMING_URL_TYPE, isNotNull());
            parameters.put(PlaybackAnalyticsEventParamName.LEGACY_ERROR_CODE, isNotNull()); // any value that is not null
            parameters.put(PLAYBACK_ERROR_CODE, isNotNull());
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isNotNull());
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(FonseAnalyticsErrorType.PLAYER.getReportingName()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, isNotNull());
            return parameters;
        }

        @Override
        public String uniqueId() {
            return "3f9d3e48b6121618a085b00b61c30e12";
        }
    }

    /**
     * Sets a 2-second start timeout, fakes that timeout and checks a PLAYER error whose
     * description is the PLAYBACK_START_TIMEOUT code name and whose displayed texts begin with the
     * localized start-timeout strings.
     */
    private class PlaybackStartTimeoutLogsCorrectly extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // The 2-second start timeout matches the 2-second placeholder wait below; the faked
            // timeout flag on the next line is what makes playback hit it.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_START_TIMEOUT_IN_SECONDS, 2));
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PLAYBACK_START_TIMEOUT_ENABLED, true));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(2)).stopErroredPlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PLAYBACK_ERROR, createPlaybackErrorExpectedParameters()));
        }

        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(PlaybackSessionType.CHANNEL.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_LIVE_TIME_SHIFT, isEqualTo(0));
            parameters.put(PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, isEqualTo(0));
            parameters.put(PLAYBACK_DURATION, isEqualTo(0));
            parameters.put(LEGACY_ERROR_CODE, isNotNull());
            parameters.put(PLAYBACK_ERROR_CODE, isNotNull());
            // The description must equal the enum constant's name exactly, so renaming
            // PlaybackError.Code.PLAYBACK_START_TIMEOUT changes what this test expects.
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isEqualTo(PlaybackError.Code.PLAYBACK_START_TIMEOUT.name()));
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(FonseAnalyticsErrorType.PLAYER.getReportingName()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            // startsWith lets the displayed message carry extra text after the localized
            // start-timeout string; the same rule applies to the French text on the next line.
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, startsWith(PLAYBACK_ERROR_START_TIMEOUT_CODE.getForLanguage(ENGLISH)));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, startsWith(PLAYBACK_ERROR_START_TIMEOUT_CODE.getForLanguage(FRENCH)));
            return parameters;
        }

        @Override
        public String uniqueId() {
            return "659e5de3c9918d39c7d3a3471330db8c";
        }
    }

    /**
     * Fakes a timeout on the forced session updates, sent every 5 s, and expects playback to
     * continue: no error events, then a start, a fail-open event and a stop.
     */
    private class PlaybackSessionUpdateTimeoutFailOpen extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PUT_TIMEOUT_ENABLED, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FORCE_PUT_UPDATE_INTERVAL_IN_SECONDS, 5));
            // withoutWaitingForStartPlaybackEvent lets the step carry on without waiting for the
            // start event; the 20 s window covers four 5-second update intervals, more than the
            // single fail-open event this chain needs.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).withoutWaitingForStartPlaybackEvent().during(SCRATCHDuration.ofSeconds(20)).stopActivePlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .forbiddenEventOfType(PLAYBACK_ERROR)
                    .then()
                    .forbiddenEventOfType(LEGACY_PLAYBACK_ERROR)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_START)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_SESSION_UPDATE_FAIL_OPEN)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "3ba2634b55d306afd1b80da1c275d613";
        }
    }

    /**
     * Same shape as the timeout variant, but the faked update failure is a web-service interaction
     * error and the chain requires three fail-open events in sequence.
     */
    private class PlaybackSessionUpdateFailOpen extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_PUT_ERROR_WS_INTERACTION_ENABLED, true));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FORCE_PUT_UPDATE_INTERVAL_IN_SECONDS, 5));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).withoutWaitingForStartPlaybackEvent()
                    .during(SCRATCHDuration.ofSeconds(20))
                    .stopActivePlaybackByUsingCloseButton());
            // Worked timing: with one update every 5 s during 20 s of play, updates fall due near
            // 5, 10, 15 and 20 s, so three fail-open events fit with one to spare; at a 7-second
            // interval only two (7 and 14 s) would fit and the chain could not be met.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .forbiddenEventOfType(PLAYBACK_ERROR)
                    .then()
                    .forbiddenEventOfType(LEGACY_PLAYBACK_ERROR)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_START)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_SESSION_UPDATE_FAIL_OPEN)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_SESSION_UPDATE_FAIL_OPEN)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_SESSION_UPDATE_FAIL_OPEN)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "0d084c0fc56ee66f3eae540d2f8436a2";
        }

        /**
         * Adds SMOKE to STABLE and PLAYBACK; BackendSideRestrictionLogsCorrectly is the only other
         * scenario here overriding groups, with the same three.
         */
        @Override
        public List<IntegrationTestGroup> groups() {
            return listOf(
                IntegrationTestGroup.STABLE,
                IntegrationTestGroup.PLAYBACK,
                IntegrationTestGroup.SMOKE
            );
        }
    }

    /**
     * Picks an on-air pay-per-view item available for rental and plays it without any fault
     * preference; the error comes from the item itself and is expected to be
     * PLAYBACK_PPV_NOT_PURCHASED of type BACKEND_SIDE_RESTRICTION.
     */
    private class PayPerViewErrorLogsCorrectly extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState().isPpvAndAvailableForRental());
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(2)).stopErroredPlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(
                            PLAYBACK_ERROR,
                            createPlaybackErrorExpectedParameters()));
        }

        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(CHANNEL.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_LIVE_TIME_SHIFT, isEqualTo(0));
            parameters.put(PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, isEqualTo(0));
            parameters.put(PLAYBACK_DURATION, isEqualTo(0));
            parameters.put(LEGACY_ERROR_CODE, isNotNull());
            parameters.put(PLAYBACK_ERROR_CODE, isNotNull());
            // Compared with the constant's name, so the backend error is expected to surface as
            // the exact enum name in the description.
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isEqualTo(CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_PPV_NOT_PURCHASED.name()));
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(BACKEND_SIDE_RESTRICTION.getReportingName()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            // startsWith on both languages lets the shown message hold extra text after the
            // localized not-purchased string.
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, startsWith(TiCoreLocalizedStrings.PLAYBACK_PPV_NOT_PURCHASED.getForLanguage(ENGLISH)));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, startsWith(TiCoreLocalizedStrings.PLAYBACK_PPV_NOT_PURCHASED.getForLanguage(FRENCH)));
            return parameters;
        }

        @Override
        public String uniqueId() {
            return "d9a75d0aaaf0e6452e4e29f50722d06a";
        }
    }

    /**
     * On a mobile network with location deactivated, playback ends on the error placeholder;
     * location is then activated and, with no retry action from the test, one PLAYBACK_START is
     * expected after the single PLAYBACK_ERROR.
     */
    private class MissingLocationErrorRestartAutomaticallyWhenServiceIsActivated extends BasePlaybackIntegrationTest {

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return listOf(CorePlatform.MOBILE);
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            given(fixtures.networkFixtures.isOnMobileNetwork());
            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            // Deactivated before playback so the first attempt fails for missing location.
            given(fixtures.authenticationFixtures.deactivateLocation());
            // No close step: the errored session stays on the placeholder so that activating
            // location below can restart it.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(2)));
            when(fixtures.authenticationFixtures.activateLocation());
            // 15 s leaves time for the automatic restart to happen and be recorded before the
            // validator runs.
            when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(15)));
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PLAYBACK_ERROR)
                    .then()
                    .recordedASingleEventOfType(PLAYBACK_START));
        }

        @Override
        public String uniqueId() {
            return "ff184e19614a342d40c3cfbe03d375d6";
        }
    }

    /**
     * Same location setup as the restart scenario, but the errored playback is closed and the
     * single PLAYBACK_ERROR is checked in detail: backend-side restriction,
     * PLAYBACK_MISSING_LOCATION description and localized missing-location messages.
     */
    private class MissingLocationErrorLogsCorrectly extends BasePlaybackIntegrationTest {

        @Override
        protected List<CorePlatform> requiredCorePlatforms() {
            return listOf(CorePlatform.MOBILE);
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // A mobile network plus deactivated location is the setup that leads to the
            // PLAYBACK_MISSING_LOCATION description asserted below.
            given(fixtures.networkFixtures.isOnMobileNetwork());
            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());

            given(fixtures.authenticationFixtures.deactivateLocation());
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(2)).stopErroredPlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(
                            PLAYBACK_ERROR,
                            createPlaybackErrorExpectedParameters()));
        }

        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(CHANNEL.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_LIVE_TIME_SHIFT, isEqualTo(0));
            parameters.put(PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, isEqualTo(0));
            parameters.put(PLAYBACK_DURATION, isEqualTo(0));
            parameters.put(LEGACY_ERROR_CODE, isNotNull());
            parameters.put(PLAYBACK_ERROR_CODE, isNotNull());
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isEqualTo(PLAYBACK_MISSING_LOCATION.name()));
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(BACKEND_SIDE_RESTRICTION.getReportingName()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, startsWith(PLAYBACK_ERROR_MISSING_LOCATION_DESCRIPTION.getForLanguage(ENGLISH)));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, startsWith(PLAYBACK_ERROR_MISSING_LOCATION_DESCRIPTION.getForLanguage(FRENCH)));
            return parameters;
        }

        @Override
        public String uniqueId() {
            return "03498c2061eeaee9fc1f61047b63b801";
        }
    }

    /**
     * Android-only scenario that makes ExoPlayer fail more often than it may retry and checks that
     * retries stop at the configured count before a single PLAYBACK_ERROR is logged.
     */
    private class ExoPlayerRetriesOnErrorTheRightNumberOfTimes extends BasePlaybackIntegrationTest {

        /**
         * The only error code placed in the retry list; ExoPlayerRetriesOnErrorAndRecover keeps
         * its own copy of the same string, so changing one leaves the other untouched.
         */
        private static final String EXO_ERROR_CODE_FAILED_RUNTIME_CHECK = "1004";

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return listOf(MobilePlatform.ANDROID);
        }

        /**
         * Empty body drops the base class's no-exceptions setup, since the player errors here are
         * part of the scenario.
         */
        @Override
        protected void setupNoExceptionsRecorded() {
            // preventing this test runner from erroring. a test case specific error is ok since the error is part of the scenario
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            final StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // Worked count: 5 faked URL errors against a retry count of 3. The three retries are
            // used up while failures remain, so the chain expects three PLAYBACK_ERROR_RETRY
            // events, forbids a fourth, and then requires one PLAYBACK_ERROR.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_FAKE_URL_ERROR_COUNT, 5));
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_ERRORS_TO_RETRY_LIST, ExoPlayerRetriesOnErrorTheRightNumberOfTimes.EXO_ERROR_CODE_FAILED_RUNTIME_CHECK));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_ERRORS_RETRY_COUNT, 3));
            // Client-initiated automatic retries are turned off so only the ExoPlayer retry count
            // above governs the number of retry events.
            given(fixtures.currentUserFixtures.currentUser().hasOverriddenFeature(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK, false));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(2)).stopErroredPlaybackByUsingCloseButton());

            // Three retry steps, then the forbidden retry type, then the final error; raising the
            // retry count above 3 means adding steps here, and it must stay below the fake error
            // count for the final error to appear.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_ERROR_RETRY)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_ERROR_RETRY)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_ERROR_RETRY)
                    .then()
                    .forbiddenEventOfType(PLAYBACK_ERROR_RETRY)
                    .then()
                    .recordedASingleEventOfType(
                            PLAYBACK_ERROR,
                            createPlaybackErrorExpectedParameters()));
        }

        /**
         * Same player-level keys as PlayerErrorLogsCorrectly plus resolver and URL sources;
         * CLIENT_SIDE_LOGIC with FALLBACK_URL is a pairing no other map in this class asserts.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_STREAMING_ID, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(PlaybackSessionType.CHANNEL.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_CDN_URL, isNotNull());
            parameters.put(PLAYBACK_CDN_PROVIDER, isNotNull());
            parameters.put(PLAYBACK_LIVE_TIME_SHIFT, isEqualTo(0));
            parameters.put(PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, isEqualTo(0));
            parameters.put(PLAYBACK_DURATION, isEqualTo(0));
            parameters.put(PLAYBACK_PLAYER_TYPE, isEqualTo(PlayerType.NATIVE.toString()));
            parameters.put(PLAYBACK_PLAYER_NAME, isNotNull());
            parameters.put(PLAYBACK_PLAYER_VERSION, isNotNull());
            parameters.put(PLAYBACK_STREAMING_URL_TYPE, isNotNull());
            parameters.put(LEGACY_ERROR_CODE, isNotNull());
            parameters.put(PLAYBACK_ERROR_CODE, isNotNull());
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isNotNull());
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(FonseAnalyticsErrorType.PLAYER.getReportingName()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, isNotNull());
            parameters.put(PLAYBACK_ERROR_MESSAGES_RESOLVER_SOURCE, isEqualTo(ErrorMessagesResolverSource.CLIENT_SIDE_LOGIC.getKey()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_URL_SOURCE, isEqualTo(SupportUrlResolverSource.FALLBACK_URL.getKey()));
            return parameters;
        }

        @Override
        public String uniqueId() {
            return "8a456fc4a0e7707b7e54af0a91e3f676";
        }
    }

    /**
     * Android-only scenario where one faked URL error is followed by recovery: with three retries
     * allowed, a single retry is enough, so the chain expects one PLAYBACK_ERROR_RETRY, then a
     * normal start and stop, and no error events.
     */
    private class ExoPlayerRetriesOnErrorAndRecover extends BasePlaybackIntegrationTest {

        private static final String EXO_ERROR_CODE_FAILED_RUNTIME_CHECK = "1004";

        @Override
        protected List<MobilePlatform> requiredMobilePlatforms() {
            return listOf(MobilePlatform.ANDROID);
        }

        @Override
        protected void setupNoExceptionsRecorded() {
            // preventing this test runner from erroring. a test case specific error is ok since the error is part of the scenario
        }

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            final StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // Worked count: 1 faked failure against a retry count of 3 leaves two retries unused,
            // so playback is expected to start after the first retry.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_FAKE_URL_ERROR_COUNT, 1));
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_ERRORS_TO_RETRY_LIST, ExoPlayerRetriesOnErrorAndRecover.EXO_ERROR_CODE_FAILED_RUNTIME_CHECK));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_EXOPLAYER_ERRORS_RETRY_COUNT, 3));
            given(fixtures.currentUserFixtures.currentUser().hasOverriddenFeature(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK, false));
            // Plays 12 s and closes as active playback, not errored, because the retry is expected
            // to recover before the close.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(12)).stopActivePlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .forbiddenEventOfType(PLAYBACK_ERROR)
                    .then()
                    .forbiddenEventOfType(LEGACY_PLAYBACK_ERROR)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_ERROR_RETRY)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_START)
                    .then()
                    .recordedAnEventOfType(PLAYBACK_STOP));
        }

        @Override
        public String uniqueId() {
            return "c626f6c705fb36f1ae95a154ab9f03a4";
        }
    }

    /**
     * Same VOD DRM scenario as the reprovisioning case except that retryCount is 2 and the final
     * level expected is SOFTWARE.
     */
    private class DecodingFallsBackToSoftwareAfterDrmReprovisioningFailedWhilePlayingVod extends BasePlaybackDrmReprovisioningTest {
        private DecodingFallsBackToSoftwareAfterDrmReprovisioningFailedWhilePlayingVod() {
            super(PlaybackErrorTestSuite.this.fixtures);
        }

        @Override
        protected WidevineSecurityLevelSelector.SecurityLevel expectedFinalSecurityLevel() {
            return WidevineSecurityLevelSelector.SecurityLevel.SOFTWARE;
        }

        @Override
        protected PlaybackState.PlayableType playableType() {
            return PlaybackState.PlayableType.VOD;
        }

        @Override
        protected int retryCount() {
            return 2;
        }

        @Override
        public String uniqueId() {
            return "4459209a9de341c0cb2786ed6a20a34e";
        }
    }

    /**
     * Live counterpart of the VOD software-fallback scenario: retryCount 2, a LIVE playable and
     * SOFTWARE as the expected final level.
     */
    private class DecodingFallsBackToSoftwareAfterDrmReprovisioningFailedWhilePlayingLive extends BasePlaybackDrmReprovisioningTest {
        private DecodingFallsBackToSoftwareAfterDrmReprovisioningFailedWhilePlayingLive() {
            super(PlaybackErrorTestSuite.this.fixtures);
        }

        @Override
        protected WidevineSecurityLevelSelector.SecurityLevel expectedFinalSecurityLevel() {
            return WidevineSecurityLevelSelector.SecurityLevel.SOFTWARE;
        }

        @Override
        protected PlaybackState.PlayableType playableType() {
            return PlaybackState.PlayableType.LIVE;
        }

        @Override
        protected int retryCount() {
            return 2;
        }

        @Override
        public String uniqueId() {
            return "0d249cd1a20bf44794b6e7061d7bfa5e";
        }
    }

    /**
     * Plays a recorded PVR recording with the fake-blackout preference set and expects a
     * client-side restriction error reported with the NPVR asset type.
     */
    private class ClientSideRestrictionLogsCorrectlyForRecordedRecording extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue recordingItem = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording());
            // Set to -1 here and in the EPG-item variant; both scenarios expect
            // CLIENT_SIDE_RESTRICTION as the error type.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_UNIX_TIMESTAMP_IN_SECONDS, -1));
            when(fixtures.playbackFixtures.playingRecordingAssetOnDevice(recordingItem).expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(2)).stopErroredPlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(
                            PLAYBACK_ERROR,
                            createPlaybackErrorExpectedParameters()));
        }

        /**
         * Differs from the channel maps: asset type is NPVR and there is no live time shift
         * matcher, so that field is not checked for recordings.
         */
        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(NPVR.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, isEqualTo(0));
            parameters.put(PLAYBACK_DURATION, isEqualTo(0));
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isNotNull());
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(CLIENT_SIDE_RESTRICTION.getReportingName()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, isNotNull());

            return parameters;
        }

        @Override
        public String uniqueId() {
            return "30928aedf46fcb2a51708a0bef471dc4";
        }
    }

    /**
     * EPG-item counterpart of the recording scenario: the same fake-blackout value, the pause
     * buffer disabled, and a client-side restriction expected with the CHANNEL asset type.
     */
    private class ClientSideRestrictionLogsCorrectlyForEpgScheduleItem extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.applicationPreferencesFixtures.withStringPrefKey(PLAYBACK_SETTINGS_LIVE_PAUSE_BUFFER_INFO, "")); // Disabling pause buffer
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_SETTINGS_GENERATE_FAKE_BLACKOUT_FOR_DEBUG_UNIX_TIMESTAMP_IN_SECONDS, -1));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(2)).stopErroredPlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(
                            PLAYBACK_ERROR,
                            createPlaybackErrorExpectedParameters()));
        }

        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(CHANNEL.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_LIVE_TIME_SHIFT, isEqualTo(0));
            parameters.put(PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, isEqualTo(0));
            parameters.put(PLAYBACK_DURATION, isEqualTo(0));
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isNotNull());
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(CLIENT_SIDE_RESTRICTION.getReportingName()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, isNotNull());

            return parameters;
        }

        @Override
        public String uniqueId() {
            return "2160feb9cb2901726bcb248b4974d2ad";
        }
    }

    /**
     * Extends BaseRetryOnErrorIntegrationTest rather than BasePlaybackIntegrationTest. It plays
     * normally, holds fake buffering past the buffering timeout and expects one start followed by
     * one error.
     */
    private class BufferingTimeoutErrorLogsCorrectly extends BaseRetryOnErrorIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            // The item is taken before the user subscription here, the reverse of the other
            // scenarios; both are in place before playback begins.
            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // Both the optimistic and the default buffering timeouts get 10, the int cast of
            // toSeconds on the 10-second duration, so whichever one applies, 11 s of buffering
            // exceeds it.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_SETTINGS_OPTIMISTIC_BUFFERING_TIMEOUT_IN_SECONDS, (int) PlaybackErrorTestSuite.BUFFERING_TIMEOUT_DURATION.toSeconds()));
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_SETTINGS_DEFAULT_BUFFERING_TIMEOUT_IN_SECONDS, (int) PlaybackErrorTestSuite.BUFFERING_TIMEOUT_DURATION.toSeconds()));
            // Client-initiated automatic retries are turned off so the buffering timeout ends in a
            // single error instead of a new attempt.
            given(fixtures.currentUserFixtures.currentUser().hasOverriddenFeature(Feature.CLIENT_INITIATED_AUTOMATIC_RETRIES_FOR_PLAYBACK, false));

            // Trace: 10 s of normal play, fake buffering switched on and held for 11 s, one second
            // beyond both timeouts, then switched off; the error placeholder is then expected and
            // the errored session closed.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem)
                    .during(PlaybackErrorTestSuite.BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(true)
                    .during(PlaybackErrorTestSuite.MORE_THAN_BUFFERING_TIMEOUT_DURATION)
                    .setFakeBufferingEnabled(false)
                    .expectingPlaybackPagePlaceholder()
                    .stopErroredPlaybackByUsingCloseButton());

            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(PLAYBACK_START)
                    .then()
                    .recordedASingleEventOfType(PLAYBACK_ERROR));
        }

        @Override
        public String uniqueId() {
            return "4007f76089e27dcf28eb12a0460dc16c";
        }
    }

    /**
     * Fakes a backend restriction reporting PLAYBACK_TIMESHIFTING_FORBIDDEN and checks a single
     * BACKEND_SIDE_RESTRICTION error on a channel; it is also in the SMOKE group.
     */
    private class BackendSideRestrictionLogsCorrectly extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_ENABLED, true));
            given(fixtures.applicationPreferencesFixtures.withChoicePrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_ERROR_WS_RESTRICTION_CONSTANT, CreateUpdatePlaybackSessionErrorConstant.PLAYBACK_TIMESHIFTING_FORBIDDEN));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(2)).stopErroredPlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(
                            PLAYBACK_ERROR,
                            createPlaybackErrorExpectedParameters()));
        }

        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(CHANNEL.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_LIVE_TIME_SHIFT, isEqualTo(0));
            parameters.put(PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, isEqualTo(0));
            parameters.put(PLAYBACK_DURATION, isEqualTo(0));
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isNotNull());
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(BACKEND_SIDE_RESTRICTION.getReportingName()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, isNotNull());
            // Qualified with the class name, but it is the same PLAYBACK_ERROR_CODE key imported
            // statically and used in the other maps.
            parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_CODE, isNotNull());

            return parameters;
        }

        @Override
        public List<IntegrationTestGroup> groups() {
            return listOf(
                IntegrationTestGroup.STABLE,
                IntegrationTestGroup.PLAYBACK,
                IntegrationTestGroup.SMOKE
            );
        }

        @Override
        public String uniqueId() {
            return "2d5570868cddd8cb6d45bfce20915901";
        }
    }

    /**
     * Fakes a web-service interaction error when the session is created and expects playback to
     * fail with type BACKEND_INTERACTION, whereas the same fault on the update path, in
     * PlaybackSessionUpdateFailOpen, fails open with no error event.
     */
    private class BackendInteractionLogsCorrectly extends BasePlaybackIntegrationTest {

        @Override
        protected void setupSteps(final IntegrationTestInternalContext internalContext) {
            final StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue playableItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            // Only the POST interaction flag is set, so the failure hits session creation and
            // playback never starts; the placeholder is therefore expected after 2 s.
            given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FAKE_POST_ERROR_WS_INTERACTION_ENABLED, true));
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(playableItem).expectingPlaybackPagePlaceholder().during(SCRATCHDuration.ofSeconds(2)).stopErroredPlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .then()
                    .recordedASingleEventOfType(
                            PLAYBACK_ERROR,
                            createPlaybackErrorExpectedParameters()));
        }

        private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createPlaybackErrorExpectedParameters() {
            final Map<AnalyticsEventParamName, AnalyticsParameterMatcher> parameters = new HashMap<>();
            parameters.put(PLAYBACK_MEDIA_OUTPUT_TARGET, isNotNull());
            parameters.put(PLAYBACK_ASSET_NAME, isNotNull());
            parameters.put(PLAYBACK_ASSET_TYPE, isEqualTo(CHANNEL.getTypeCode()));
            parameters.put(PLAYBACK_ASSET_ID, isNotNull());
            parameters.put(PLAYBACK_LIVE_TIME_SHIFT, isEqualTo(0));
            parameters.put(PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT, isEqualTo(0));
            parameters.put(PLAYBACK_DURATION, isEqualTo(0));
            parameters.put(PLAYBACK_ERROR_DESCRIPTION, isNotNull());
            parameters.put(PLAYBACK_ERROR_TYPE, isEqualTo(BACKEND_INTERACTION.getReportingName()));
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN, isNotNull());
            parameters.put(PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR, isNotNull());
            parameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_ERROR_CODE, isNotNull());

            return parameters;
        }

        @Override
        public String uniqueId() {
            return "5559cb59dfe16626d36cb65e8da7e918";
        }
    }
}
