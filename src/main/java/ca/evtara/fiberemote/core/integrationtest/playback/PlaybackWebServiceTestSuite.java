/*
 * Integration tests that check playback state changes and audio output changes reach the playback
 * web service under /playback/v3/tvAccounts. Each test follows a given/when/then pattern. A
 * subscribed user, a currently playing EPG item and an analytics inspector that logs JSON request
 * bodies for matching URLs are set up first. Fixtures then drive playback, and a validator checks
 * the ordered sequence of recorded HTTP requests and events. The StateValue returned when the
 * inspector is created is what links the setup to the validator in the final step.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.watchon.airplay.AudioSessionPort;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import java.util.List;

import static ca.evtara.fiberemote.core.integrationtest.matcher.ContainsMatcher.contains;
import static ca.evtara.fiberemote.core.integrationtest.matcher.HttpRequestUrlMatcher.url;
import static ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys.PLAYBACK_SETTINGS_FORCE_PUT_UPDATE_INTERVAL_IN_SECONDS;
import static ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName.PLAYBACK_STOP;
import static ca.evtara.fiberemote.ticore.analytics.TiCoreAnalyticsEventParamName.REQUEST_BODY;
import static com.dralanor.scratch.core.date.SCRATCHDuration.ofSeconds;

/**
 * Suite of four playback web service tests, built from the shared fixtures and the service under
 * test that are passed to the base suite.
 */
public class PlaybackWebServiceTestSuite extends PlaybackIntegrationTestSuite
{
    public PlaybackWebServiceTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService testService)
    {
        super(fixtures, testService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // Each test appears once in this list; a new test class must be added here to become part
        // of the suite.
        return TiCollectionsUtils.listOf(
                new AirplayOutputIsSentToPlaybackWs(),
                new PlaybackActionIsSentToPlaybackWs(),
                new WhenNoUserActionAfterIntervalPlaybackActionIsSentToPlaybackWs(),
                new NoPlaybackActionIsSentToPlaybackWsRightAfterStarted()
        );
    }

    /**
     * Switches the audio session port while playing and checks that each output
     * (DEVICE, AIRPLAY, HDMI, DEVICE) is sent to the playback web service.
     */
    private class AirplayOutputIsSentToPlaybackWs extends BasePlaybackIntegrationTest
    {
        AirplayOutputIsSentToPlaybackWs()
        {
            super();
        }

        @Override
        protected List<CorePlatform> requiredCorePlatforms()
        {
            // Limits this test to the MOBILE platform, where audio session ports are switched; the
            // other three tests do not override this method.
            return TiCollectionsUtils.listOf(CorePlatform.MOBILE);
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            // The user must be subscribed to a TV service so that playback of the EPG item can
            // start and the streaming requests are issued.
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());

            StateValue anEpgItemState = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .currentlyPlaying()
                    .playableOnDeviceForCurrentNetworkState());

            // Only requests whose URL contains the playback path are logged with their JSON
            // bodies, so withParam(REQUEST_BODY, ...) below can match text inside each body.
            StateValue analyticInspectorState = given(fixtures.analyticsFixtures.anAnalyticsInspector().logHttpRequestJsonBodies(url(contains("/playback/v3/tvAccounts"))));

            // Starting playback is what produces the initial POST that the validator expects with
            // DEVICE as the output.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(anEpgItemState));

            // A one-second wait follows each step so that each output switch has time to produce
            // its own request before the next switch happens.
            when(fixtures.timingFixtures.waiting(ofSeconds(1)));

            when(fixtures.airplayFixtures.audioSessionPort(AudioSessionPort.Type.AIR_PLAY));

            when(fixtures.timingFixtures.waiting(ofSeconds(1)));

            when(fixtures.airplayFixtures.audioSessionPort(AudioSessionPort.Type.HDMI));

            when(fixtures.timingFixtures.waiting(ofSeconds(1)));

            // Switching to NONE takes the output back to the device; the validator expects the
            // body of this last PUT to contain DEVICE rather than NONE.
            when(fixtures.airplayFixtures.audioSessionPort(AudioSessionPort.Type.NONE));

            when(fixtures.timingFixtures.waiting(ofSeconds(1)));

            // The chain is ordered: one POST when playback starts, then one PUT per port switch,
            // in the same order as the switches above (AIRPLAY, HDMI, DEVICE).
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticInspectorState)
                    .then().recordedAnHttpRequest().method("POST").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .withParam(REQUEST_BODY, contains("DEVICE")) // Starting playback
                    .then().recordedAnHttpRequest().method("PUT").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .withParam(REQUEST_BODY, contains("AIRPLAY")) // Expect after 1 seconds we update the streaming endpoint
                    .then().recordedAnHttpRequest().method("PUT").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .withParam(REQUEST_BODY, contains("HDMI")) // Expect after 1 seconds we update the streaming endpoint
                    .then().recordedAnHttpRequest().method("PUT").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .withParam(REQUEST_BODY, contains("DEVICE")) // Expect after 1 seconds we update the streaming endpoint
            );
        }

        @Override
        public String uniqueId()
        {
            return "e7add1ecd7b63b3e6dd03b2bfd607661";
        }
    }

    /**
     * (1) check player is playing an EpgItem
     * (2) check that a PUT was validated while playing
     * (3) check that PLAY is requested do PUT
     * (4) check that a PUT was validated while paused
     * (5) check that PAUSE is requested do PUT
     * (6) check a duration of a fix interval, and validate PUT is requested again
     * (7) click stop button
     */
    private class PlaybackActionIsSentToPlaybackWs extends BasePlaybackIntegrationTest
    {
        PlaybackActionIsSentToPlaybackWs()
        {
            super();
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            // With an 8-second forced update interval, the expected requests line up with this
            // timeline: POST at 0s, forced play PUT at 8s, pause PUT at 12s. The 5-second pause is
            // shorter than the interval, so it adds no PUT. Then come the play PUT at 17s, a
            // forced play PUT at 25s, the pause PUT at 29s, a forced pause PUT at 37s, and stop at
            // 41s.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_SETTINGS_FORCE_PUT_UPDATE_INTERVAL_IN_SECONDS, 8));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue anEpgItemState = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            StateValue inspectorState = given(fixtures.analyticsFixtures.anAnalyticsInspector().logHttpRequestJsonBodies(url(contains("/playback/v3/tvAccounts"))));
            // Playback actions are chained on the playing fixture, so each during(...) measures
            // time spent in the state set by the step before it.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(anEpgItemState)
                    .during(ofSeconds(12))
                    .pause()
                    .during(ofSeconds(5))
                    .play()
                    .during(ofSeconds(12))
                    .pause()
                    .during(ofSeconds(12))
                    .stopActivePlaybackByUsingCloseButton()
            );

            // Each PUT body must contain the state the player is in at that point, so forced
            // updates repeat the current state ("play" or "pause") rather than sending a new
            // action.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspectorState)
                    .then().recordedAnHttpRequest().method("POST").url(contains("/playback/v3/tvAccounts", "/streamings")) // Starting playback
                    .then().recordedAnHttpRequest().method("PUT").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .withParam(REQUEST_BODY, contains("play"))
                    .then().recordedAnHttpRequest().method("PUT").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .withParam(REQUEST_BODY, contains("pause"))
                    .then().recordedAnHttpRequest().method("PUT").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .withParam(REQUEST_BODY, contains("play"))
                    .then().recordedAnHttpRequest().method("PUT").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .withParam(REQUEST_BODY, contains("play"))
                    .then().recordedAnHttpRequest().method("PUT").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .withParam(REQUEST_BODY, contains("pause"))
                    .then().recordedAnHttpRequest().method("PUT").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .withParam(REQUEST_BODY, contains("pause"))
                    .then().recordedASingleEventOfType(PLAYBACK_STOP)
            );
        }

        @Override
        public String uniqueId()
        {
            // Constant identifier for this test; each test in this suite returns a different
            // value.
            return "597612fc5b60c4aeaaba9099d28fbf52";
        }
    }

    /**
     * (1) check player is playing an EpgItem
     * (2) check that a PUT was validated while playing
     * (3) check a duration of a fix interval in video, and validate PUT is requested again
     * (4) click stop button
     */
    private class WhenNoUserActionAfterIntervalPlaybackActionIsSentToPlaybackWs extends BasePlaybackIntegrationTest
    {
        WhenNoUserActionAfterIntervalPlaybackActionIsSentToPlaybackWs()
        {
            super();
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            // A 3-second interval is shorter than the 10 seconds of playback below, so PUTs
            // carrying the current "play" state are expected even though the user takes no action.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_SETTINGS_FORCE_PUT_UPDATE_INTERVAL_IN_SECONDS, 3));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue anEpgItemState = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            StateValue inspectorState = given(fixtures.analyticsFixtures.anAnalyticsInspector().logHttpRequestJsonBodies(url(contains("/playback/v3/tvAccounts"))));
            // Playback runs uninterrupted with no pause or play step, so any PUT recorded here
            // comes from the periodic update and not from a user action.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(anEpgItemState)
                    .during(ofSeconds(10))
                    .stopActivePlaybackByUsingCloseButton()
            );

            // After the starting POST, two PUT bodies must contain "play", which shows the update
            // repeats while the state is unchanged.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspectorState)
                    .then().recordedAnHttpRequest().method("POST").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .then().recordedAnHttpRequest().method("PUT").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .withParam(REQUEST_BODY, contains("play"))
                    .then().recordedAnHttpRequest().method("PUT").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .withParam(REQUEST_BODY, contains("play"))
                    .then().recordedASingleEventOfType(PLAYBACK_STOP));
        }

        @Override
        public String uniqueId()
        {
            return "ce1fb74a631a34b1339cc678a4d4164a";
        }
    }

    /**
     * (1) check player is playing an EpgItem
     * (2) wait a certain small amount of time before click Stop button
     * (3) validate PUT is NOT requested
     * (4) click stop button
     */
    private class NoPlaybackActionIsSentToPlaybackWsRightAfterStarted extends BasePlaybackIntegrationTest
    {
        NoPlaybackActionIsSentToPlaybackWsRightAfterStarted()
        {
            super();
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext ctx)
        {
            // A 20-second interval is longer than the 5 seconds of playback below, so no periodic
            // update is due before the player is closed.
            given(fixtures.applicationPreferencesFixtures.withIntegerPrefKey(PLAYBACK_SETTINGS_FORCE_PUT_UPDATE_INTERVAL_IN_SECONDS, 20));
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            StateValue anEpgItemState = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem().currentlyPlaying().playableOnDeviceForCurrentNetworkState());
            StateValue inspectorState = given(fixtures.analyticsFixtures.anAnalyticsInspector().logHttpRequestJsonBodies(url(contains("/playback/v3/tvAccounts"))));
            // Five seconds of playback is shorter than the interval, which is what makes the
            // absence of a PUT meaningful.
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(anEpgItemState)
                    .during(ofSeconds(5))
                    .stopActivePlaybackByUsingCloseButton()
            );

            // Only the starting POST may reach the streaming endpoint here; stopping the player
            // still has to record a single PLAYBACK_STOP event.
            then(fixtures.analyticsFixtures.theAnalyticsValidator(inspectorState)
                    .then().recordedAnHttpRequest().method("POST").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .then().forbiddenHttpRequest().method("PUT").url(contains("/playback/v3/tvAccounts", "/streamings"))
                    .then().recordedASingleEventOfType(PLAYBACK_STOP));
        }

        @Override
        public String uniqueId()
        {
            // Constant identifier for this test; it differs from the identifiers of the other
            // three tests.
            return "626c2bae71d8cf37e904dd0b662742f5";
        }
    }

}
