/*
 * Integration tests that play a live channel, a PVR recording or a VOD asset through playback
 * fixtures, then check which analytics events an inspector captured and which parameters they
 * carried. Each nested test follows given/when/then: given an analytics inspector and an asset,
 * when a playback script runs (play, optionally skip or pause and resume, then close), then a
 * validator matches the captured events in order. Two helper methods build the parameter and
 * context-field matcher maps that the stats tests share. The remaining test reads a different
 * inspector and checks the app flavor and version fields instead.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.CoreFlavor;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventParamName;
import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.integrationtest.matcher.AnalyticsParameterMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.EqualMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.NotNullMatcher;
import ca.evtara.fiberemote.core.integrationtest.matcher.StartsWithMatcher;
import ca.evtara.fiberemote.core.semver.SemVer;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.media.output.MediaOutputTargetForAnalytics;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;

import com.dralanor.scratch.core.date.SCRATCHDuration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsReportingTestSuite extends PlaybackIntegrationTestSuite
{
    public AnalyticsReportingTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService supportedService)
    {
        super(fixtures, supportedService);
    }

    /**
     * Registers the seven nested tests. A nested test class that is not listed here is not part of
     * the list this suite returns.
     */
    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        return TiCollectionsUtils.listOf(
                new AllNewRelicEventsIncludeParametersFromContext(),
                new LivePlaybackSendsValidParametersToStats(),
                new RecordingPlaybackSendsValidParametersToStats(),
                new VodPlaybackSendsValidParametersToStats(),
                new SkipForwardSendsValidParametersToStats(),
                new SkipBackSendsValidParametersToStats(),
                new PlayPauseSendsValidParametersToStats());
    }

    /**
     * Builds a new map on every call, so no caller sees entries added for another call. Four
     * matchers apply to every session type, and CHANNEL and NPVR add four more. For example, VOD
     * yields 4 entries and CHANNEL yields 8. The media output target must equal the DEVICE key,
     * and the other entries only need to be non-null.
     */
    private Map<AnalyticsEventParamName, AnalyticsParameterMatcher> createTrickplayExpectedParameters(PlaybackSessionType playbackSessionType)
    {
        Map<AnalyticsEventParamName, AnalyticsParameterMatcher> expectedParameters = new HashMap<>();
        expectedParameters.put(FonseAnalyticsEventParamName.EVENT, NotNullMatcher.<String>isNotNull());
        expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_MEDIA_OUTPUT_TARGET, EqualMatcher.isEqualTo(MediaOutputTargetForAnalytics.DEVICE.getKey()));
        expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_IS_PICTURE_IN_PICTURE_ACTIVE, NotNullMatcher.<String>isNotNull());
        expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PLAYHEAD_POSITION, NotNullMatcher.<String>isNotNull());
        // Recordings (NPVR) are checked exactly like live channels, including the LIVE product
        // type. VOD adds no product type or channel checks, so those parameters may be absent for
        // VOD without failing.
        if (playbackSessionType == PlaybackSessionType.CHANNEL || playbackSessionType == PlaybackSessionType.NPVR)
        {
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PRODUCT_TYPE, EqualMatcher.isEqualTo(ProductTypeForAnalytics.LIVE.getKey()));
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CHANNEL_ID, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_CHANNEL_NUMBER, NotNullMatcher.<String>isNotNull());
            expectedParameters.put(PlaybackAnalyticsEventParamName.PLAYBACK_PROGRAMMING_ID, NotNullMatcher.<String>isNotNull());
        }
        return expectedParameters;
    }

    /**
     * Context fields are keyed by plain strings rather than by parameter-name enums. Each of the
     * nine fields only has to be non-null, so their values are never compared.
     */
    private Map<String, AnalyticsParameterMatcher> createTrickplayExpectedContextFields()
    {
        Map<String, AnalyticsParameterMatcher> contextFieldsToExpect = new HashMap<>();
        contextFieldsToExpect.put("assetId", NotNullMatcher.<String>isNotNull());
        contextFieldsToExpect.put("bookmarkSeconds", NotNullMatcher.<String>isNotNull());
        contextFieldsToExpect.put("deviceId", NotNullMatcher.<String>isNotNull());
        contextFieldsToExpect.put("deviceName", NotNullMatcher.<String>isNotNull());
        contextFieldsToExpect.put("sessionId", NotNullMatcher.<String>isNotNull());
        contextFieldsToExpect.put("tva", NotNullMatcher.<String>isNotNull());
        contextFieldsToExpect.put("networkProvider", NotNullMatcher.<String>isNotNull());
        contextFieldsToExpect.put("networkType", NotNullMatcher.<String>isNotNull());
        contextFieldsToExpect.put("appFlavor", NotNullMatcher.<String>isNotNull());
        return contextFieldsToExpect;
    }

    /**
     * Plays a live channel briefly and expects start and stop events carrying the CHANNEL
     * parameter set.
     */
    private class LivePlaybackSendsValidParametersToStats extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // The inspector's state value is handed to the validator in then(), which reads the
            // events it captured.
            StateValue statsAnalyticsInspector = given(fixtures.analyticsFixtures.aStatsAnalyticsInspector());
            // The channel is derived from a schedule item that is currently playing and playable
            // under the current network state. This means the played channel has a current program
            // behind it.
            StateValue epgScheduleItem = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            StateValue epgChannelAsset = given(fixtures.epgChannelFixtures.anEpgChannelFromEpgSchedule(epgScheduleItem));
            // About 500 ms of playback and then the close button, so a start event and a stop
            // event are both produced.
            when(fixtures.playbackFixtures.playing(epgChannelAsset)
                    .during(SCRATCHDuration.ofMillis(500))
                    .stopActivePlaybackByUsingCloseButton());
            // Matches PLAYBACK_START and then, after then(), PLAYBACK_STOP. Both use fresh CHANNEL
            // parameter maps and the shared context fields.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(statsAnalyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createTrickplayExpectedParameters(PlaybackSessionType.CHANNEL), createTrickplayExpectedContextFields()).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createTrickplayExpectedParameters(PlaybackSessionType.CHANNEL), createTrickplayExpectedContextFields()));
        }

        /**
         * Returns a fixed identifier. Each of the seven tests in this suite returns a different
         * value.
         */
        @Override
        public String uniqueId()
        {
            return "zs5MGoKC4uyOIZxwlFNRUfGTrjcsv5Id";
        }
    }

    /**
     * Same flow as the live test, but plays a recorded PVR recording and expects the NPVR
     * parameter set.
     */
    private class RecordingPlaybackSendsValidParametersToStats extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue statsAnalyticsInspector = given(fixtures.analyticsFixtures.aStatsAnalyticsInspector());
            // The recording must already be recorded and currently playable on the device,
            // otherwise the playing step has nothing to play.
            StateValue recording = given(fixtures.recordingAssetFixtures.aPvrRecordedRecording().currentlyPlayableOnDevice());
            // Wraps the recording in a recording asset, which is the form the playing fixture
            // receives.
            StateValue recordingAsset = given(fixtures.recordingAssetFixtures.aRecordingAsset(recording));
            when(fixtures.playbackFixtures.playing(recordingAsset)
                    .during(SCRATCHDuration.ofMillis(500))
                    .stopActivePlaybackByUsingCloseButton());
            // The NPVR maps still require the LIVE product type and the channel id, channel number
            // and programming id.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(statsAnalyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createTrickplayExpectedParameters(PlaybackSessionType.NPVR), createTrickplayExpectedContextFields()).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createTrickplayExpectedParameters(PlaybackSessionType.NPVR), createTrickplayExpectedContextFields()));
        }

        @Override
        public String uniqueId()
        {
            return "jmEbnBActFX2mSzmjQTeokS3LCuE8w1F";
        }
    }

    /**
     * VOD variant of the start/stop check. Only the four parameters common to every session type
     * are enforced.
     */
    private class VodPlaybackSendsValidParametersToStats extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue statsAnalyticsInspector = given(fixtures.analyticsFixtures.aStatsAnalyticsInspector());
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            when(fixtures.playbackFixtures.playing(vodAsset)
                    .during(SCRATCHDuration.ofMillis(500))
                    .stopActivePlaybackByUsingCloseButton());
            // Uses VOD maps, so the product type and channel fields are not checked here.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(statsAnalyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields()).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields()));
        }

        @Override
        public String uniqueId()
        {
            return "qYcDH0hklu4vyJAi9htg5eHwRzxjEd0v";
        }
    }

    /**
     * Skips forward in a VOD asset and expects the seek events between start and stop.
     */
    private class SkipForwardSendsValidParametersToStats extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue statsAnalyticsInspector = given(fixtures.analyticsFixtures.aStatsAnalyticsInspector());
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            // Plays for 3 s, skips forward, plays 3 s more, then closes. This places the seek
            // between a settled start and the stop.
            when(fixtures.playbackFixtures.playing(vodAsset)
                    .during(SCRATCHDuration.ofSeconds(3))
                    .skipForward()
                    .during(SCRATCHDuration.ofSeconds(3))
                    .stopActivePlaybackByUsingCloseButton());
            // Expects four events in this order: START, START_SEEKING, STOP_SEEKING, STOP.
            // START_SEEKING must report seek mode "skip" and direction "forward". STOP_SEEKING is
            // only checked for mode "skip"; its direction is not checked.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(statsAnalyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields()).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields())
                    .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_SEEK_MODE, EqualMatcher.isEqualTo("skip"))
                    .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_SEEK_DIRECTION, EqualMatcher.isEqualTo("forward")).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields())
                    .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_SEEK_MODE, EqualMatcher.isEqualTo("skip")).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields()));
        }

        @Override
        public String uniqueId()
        {
            return "ApwEEh8yE4drLYHuPcQ5lSTdzz2AGpyJ";
        }
    }

    /**
     * Mirror of the skip-forward test using skipBack. The only difference in expectations is the
     * direction value "backward".
     */
    private class SkipBackSendsValidParametersToStats extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue statsAnalyticsInspector = given(fixtures.analyticsFixtures.aStatsAnalyticsInspector());
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            when(fixtures.playbackFixtures.playing(vodAsset)
                    .during(SCRATCHDuration.ofSeconds(3))
                    .skipBack()
                    .during(SCRATCHDuration.ofSeconds(3))
                    .stopActivePlaybackByUsingCloseButton());
            // Same four-event order as skip forward. Only START_SEEKING is checked for direction,
            // and here it must be "backward".
            then(fixtures.analyticsFixtures.theAnalyticsValidator(statsAnalyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields()).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START_SEEKING, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields())
                    .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_SEEK_MODE, EqualMatcher.isEqualTo("skip"))
                    .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_SEEK_DIRECTION, EqualMatcher.isEqualTo("backward")).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP_SEEKING, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields())
                    .withParam(PlaybackAnalyticsEventParamName.PLAYBACK_SEEK_MODE, EqualMatcher.isEqualTo("skip")).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields()));
        }

        @Override
        public String uniqueId()
        {
            return "03qTswi5QcEniAPQIA75tfZFIYFevfDN";
        }
    }

    /**
     * Pauses and resumes a VOD asset and expects pause and resume events between start and stop.
     */
    private class PlayPauseSendsValidParametersToStats extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue statsAnalyticsInspector = given(fixtures.analyticsFixtures.aStatsAnalyticsInspector());
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());
            // Three-second gaps separate play, pause, play and close, so each state lasts before
            // the next action.
            when(fixtures.playbackFixtures.playing(vodAsset)
                    .during(SCRATCHDuration.ofSeconds(3))
                    .pause()
                    .during(SCRATCHDuration.ofSeconds(3))
                    .play()
                    .during(SCRATCHDuration.ofSeconds(3))
                    .stopActivePlaybackByUsingCloseButton());
            // Expects START, PAUSE, RESUME and STOP in that order, each with the VOD parameter set
            // and the shared context fields.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(statsAnalyticsInspector)
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields()).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_PAUSE, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields()).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_RESUME, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields()).then()
                    .recordedASingleEventOfType(PlaybackAnalyticsEventName.PLAYBACK_STOP, createTrickplayExpectedParameters(PlaybackSessionType.VOD), createTrickplayExpectedContextFields()));
        }

        @Override
        public String uniqueId()
        {
            return "zB2V4cn6IXM9W3y5DM0xQpkqyEW2HnQR";
        }
    }

    /**
     * Checks the NewRelic inspector, not the stats inspector, for app and device fields on the
     * start event.
     */
    private class AllNewRelicEventsIncludeParametersFromContext extends BasePlaybackIntegrationTest
    {
        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            StateValue newRelicAnalyticsInspector = given(fixtures.analyticsFixtures.aNewRelicAnalyticsInspector());
            StateValue vodAsset = given(fixtures.vodAssetFixtures.aVodAsset());

            // No stop step, so only PLAYBACK_START is validated. The parameters are looked up by
            // string name rather than by enum.
            when(fixtures.playbackFixtures.playing(vodAsset)
                    .during(SCRATCHDuration.ofMillis(500)));

            // Uses recordedAnEventOfType rather than the single-event form the stats tests use.
            // appFlavor must equal the name of the current CoreFlavor, and deviceName only has to
            // be non-null.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(newRelicAnalyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_START)
                        .withParamNamed("appFlavor", EqualMatcher.isEqualTo(CoreFlavor.getCurrentFlavor().name()))
                        .withParamNamed("appVersion", StartsWithMatcher.startsWith(expectedSemVer()))
                        .withParamNamed("appSemVer", EqualMatcher.isEqualTo(expectedSemVer()))
                        .withParamNamed("deviceName", NotNullMatcher.<String>isNotNull()));

        }

        /**
         * Parses the current environment's version and formats it with
         * toStringWithMaxPartCount(3). appSemVer must equal this string exactly, while appVersion
         * only has to start with it, so a longer version string still passes.
         */
        private String expectedSemVer()
        {
            return SemVer.parse(EnvironmentFactory.currentEnvironment.getVersion()).toStringWithMaxPartCount(3);
        }

        @Override
        public String uniqueId()
        {
            return "dbdaec5260ba80d87578d79855c8056e";
        }
    }


}
