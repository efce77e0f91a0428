/*
 * Abstract Android integration test that forces a DRM reprovisioning during on-device playback and
 * checks the analytics it produces. The final setupSteps creates an analytics inspector, hands it
 * and the header interceptor to runSteps, and then validates the recorded events. The default
 * interceptor corrupts the play token on early DRM attempts, so playback must retry before it can
 * start. Subclasses choose VOD or live through playableType(). They can also change the retry
 * count, the expected Widevine security level, the interceptor or the steps.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.MobilePlatform;
import ca.evtara.fiberemote.core.analytics.AnalyticsServiceInspector;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.fixture.AnalyticsFixtures;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.fixture.mediaplayer.PlaybackDrmHeadersInterceptor;
import ca.evtara.fiberemote.core.integrationtest.fixture.playback.PlayOnDeviceWhenFixture;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.stb.state.PlaybackState;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.playback.widevine.WidevineSecurityLevelSelector;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePlaybackDrmReprovisioningTest extends BasePlaybackIntegrationTest
{
    private final FixturesFactory fixtures;

    public BasePlaybackDrmReprovisioningTest(FixturesFactory fixtures)
    {
        this.fixtures = fixtures;
    }

    @Override
    protected void setupNoExceptionsRecorded()
    {
        // Replaces the base no-exception expectation: the only recorded exceptions allowed are
        // those whose message contains "Player".
        then(fixtures.crashlyticsFixture.recordedOnlyExceptionsWhichMessageMatches(ContainsMatcher.contains("Player")));
    }

    @Override
    protected List<MobilePlatform> requiredMobilePlatforms()
    {
        // The test only runs on Android.
        return TiCollectionsUtils.listOf(MobilePlatform.ANDROID);
    }

    @Override
    protected List<Feature> requiredFeatures()
    {
        // The test only applies where the PLAYER_DRM_REPROVISIONING feature is required and
        // available.
        return TiCollectionsUtils.listOf(Feature.PLAYER_DRM_REPROVISIONING);
    }

    /**
     * Chooses the content from playableType(). VOD plays an on-device asset with no bookmarks, and
     * LIVE plays a schedule item airing now that is playable on the current network. Any other
     * value throws UnexpectedEnumValueException.
     */
    protected PlayOnDeviceWhenFixture playOnDevice()
    {
        PlaybackState.PlayableType playableType = playableType();

        switch (playableType)
        {
            case VOD:
                StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset()
                        .playableOnDevice()
                        .noBookmarks());
                return fixtures.playbackFixtures.playing(vodAsset);

            case LIVE:
                StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                        .currentlyPlaying()
                        .playableOnDeviceForCurrentNetworkState());
                return fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgScheduleItem);

                default:
                    throw new UnexpectedEnumValueException(playableType);
        }
    }


    /**
     * This is the default value expected in the start event's Widevine security-level parameter;
     * subclasses override it to expect a specific level.
     */
    protected WidevineSecurityLevelSelector.SecurityLevel expectedFinalSecurityLevel()
    {
        return WidevineSecurityLevelSelector.SecurityLevel.UNKNOWN;
    }

    protected PlaybackDrmHeadersInterceptor drmHeadersInterceptor()
    {
        // With the default retryCount() of 1, only the first DRM attempt (retry count 0) is
        // broken.
        return new BreakingPlaybackDrmHeadersInterceptor(retryCount());
    }

    @Override
    protected void setupPreGivenSteps()
    {
        // Playback starts with no downloaded assets, and the bookmark-ignore preference is enabled
        // for the whole test.
        given(fixtures.downloadFixtures.deviceHasDownloadedAssets(false));
        given(fixtures.applicationPreferencesFixtures.withBooleanPrefKey(FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_INTEGRATION_TEST_IGNORE_BOOKMARK, true));
    }

    @Override
    protected final void setupSteps(IntegrationTestInternalContext context)
    {
        StateValue<AnalyticsServiceInspector> analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());

        runSteps(analyticsInspector, drmHeadersInterceptor());

        then(validateEvents(analyticsInspector));
    }

    protected void runSteps(StateValue<AnalyticsServiceInspector> analyticsInspector, PlaybackDrmHeadersInterceptor playbackDrmHeadersInterceptor)
    {
        // The interceptor must be registered before playback starts, or the first DRM request
        // would go out with untouched headers.
        when(fixtures.mediaPlayerFixtures.theMediaPlayer().addDrmHeadersInterceptor(playbackDrmHeadersInterceptor));
        // Plays for 30 seconds and then closes playback with the close button.
        when(playOnDevice().during(SCRATCHDuration.ofSeconds(30)).stopActivePlaybackByUsingCloseButton());
    }

    protected AnalyticsFixtures.AnalyticsEventMatcher validateEvents(StateValue<AnalyticsServiceInspector> analyticsInspector)
    {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> params = expectedSecurityLevelsParameters();

        // A PLAYBACK_DRM_REPROVISIONING event must come first, followed by a PLAYBACK_START
        // matching the security-level params. Rendition-change and stop events are accepted as
        // alternatives to that start event.
        return fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_DRM_REPROVISIONING).then()
                .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, params).withAlternativeEventOfType(PlaybackAnalyticsEventName.PLAYBACK_RENDITION_CHANGE).withAlternativeEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP);
    }

    protected Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedSecurityLevelsParameters()
    {
        WidevineSecurityLevelSelector.SecurityLevel expectedFinalSecurityLevel = expectedFinalSecurityLevel();
        return expectedSecurityLevelsParameters(expectedFinalSecurityLevel);
    }

    /**
     * Builds a one-entry map that matches the security-level parameter against the level's
     * getValue(). With the default UNKNOWN, the parameter must equal UNKNOWN.getValue().
     */
    protected Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedSecurityLevelsParameters(WidevineSecurityLevelSelector.SecurityLevel expectedFinalSecurityLevel)
    {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> params = new HashMap<>();
        params.put(PlaybackAnalyticsEventParamName.PLAYBACK_WIDEVINE_SECURITY_LEVEL, EqualMatcher.isEqualTo(expectedFinalSecurityLevel.getValue()));
        return params;
    }

    /**
     * This is the number of initial DRM attempts the default interceptor corrupts.
     */
    protected int retryCount()
    {
        return 1;
    }

    protected abstract PlaybackState.PlayableType playableType();

    /**
     * Rewrites DRM request headers by attempt number: attempts below maxRetryCount get a fixed
     * invalid play token, and later attempts pass through unchanged.
     */
    public static class BreakingPlaybackDrmHeadersInterceptor implements PlaybackDrmHeadersInterceptor
    {
        private final int maxRetryCount;

        public BreakingPlaybackDrmHeadersInterceptor(int maxRetryCount)
        {
            this.maxRetryCount = maxRetryCount;
        }

        @Override
        public Map<String, String> apply(Map<String, String> headers, int retryCount)
        {
            // Works on a copy, so the caller's header map is never modified.
            Map<String, String> overridenHeaders = new HashMap<>(headers);

            // Send an invalid play token until the retry count reaches the maximum
            if (retryCount < maxRetryCount)
            {
                // With maxRetryCount 1, retry count 0 sends "ABCDEF123456" and retry count 1 sends
                // the original token.
                String playTokenKey = "X-Bell-Play-Token";
                overridenHeaders.remove(playTokenKey);
                overridenHeaders.put(playTokenKey, "ABCDEF123456");
            }

            // Once retryCount reaches maxRetryCount, the result is an unmodified copy of the
            // incoming headers.
            return overridenHeaders;
        }
    }
}
