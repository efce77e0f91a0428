/*
 * Defines a playback integration suite holding one test that checks a dynamic live ad event
 * reaches analytics. The test is offered only when the base support check and Widevine DRM support
 * both hold. Its setup registers an analytics inspector, a subscribed user and a currently playing
 * schedule item on channel "COMDY". It then plays that item for fifteen minutes and closes it with
 * the close button. Finally it requires a PLAYBACK_AD_REPORTED event from that inspector.
 * StateValue handles carry fixture state from the given steps into the later steps.
 */
package ca.evtara.fiberemote.core.integrationtest.playback;

import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.integrationtest.BaseIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestGroup;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestInternalContext;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestSupportedService;
import ca.evtara.fiberemote.core.integrationtest.PlaybackIntegrationTestSuite;
import ca.evtara.fiberemote.core.integrationtest.RunnableIntegrationTest;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventName;
import ca.evtara.fiberemote.ticore.playback.model.DrmType;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public class DynamicLiveAdReportingTestSuite extends PlaybackIntegrationTestSuite
{
    public DynamicLiveAdReportingTestSuite(FixturesFactory fixtures, IntegrationTestSupportedService testedService)
    {
        super(fixtures, testedService);
    }

    @Override
    protected List<RunnableIntegrationTest> createAllTests()
    {
        // The suite exposes exactly one test, so a new test must be added to this array.
        return TiCollectionsUtils.listOf(new RunnableIntegrationTest[]{new CanSendDynamicLiveAdReplacementEvents()});
    }

    private class CanSendDynamicLiveAdReplacementEvents extends BaseIntegrationTest
    {
        @Override
        public SCRATCHDuration analyticsTestTimeout()
        {
            // The analytics timeout is eleven minutes, shorter than the fifteen-minute playback
            // step below.
            return SCRATCHDuration.ofMinutes(11);
        }

        @Override
        public List<IntegrationTestGroup> groups()
        {
            // An empty array yields an empty list, so the test belongs to no group.
            return TiCollectionsUtils.listOf(new IntegrationTestGroup[0]);
        }

        @Override
        public SCRATCHObservable<Boolean> isSupported(IntegrationTestSupportedService testedService)
        {
            // booleanAnd joins both observables, so support needs the base check and Widevine
            // support together.
            return super.isSupported(testedService)
                    .compose(Transformers.booleanAnd(fixtures.videoCapabilitiesFixtures.supportsDrmTypeObservable(DrmType.WIDEVINE)));
        }

        @Override
        protected void setupSteps(IntegrationTestInternalContext context)
        {
            // This handle is kept so the final validator reads events from this same inspector.
            StateValue analyticsInspector = given(fixtures.analyticsFixtures.anAnalyticsInspector());
            given(fixtures.currentUserFixtures.currentUser().isSubscribedToATvService());
            // The resulting handle identifies the item that the playback step plays.
            StateValue epgItem1 = given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                    .withChannelId("COMDY")
                    .currentlyPlaying()
                    .playableOnDeviceForCurrentNetworkState()
            );
            when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(epgItem1)
                    .during(SCRATCHDuration.ofMinutes(15))
                    .stopActivePlaybackByUsingCloseButton());
            then(fixtures.analyticsFixtures.theAnalyticsValidator(analyticsInspector)
                    .recordedAnEventOfType(PlaybackAnalyticsEventName.PLAYBACK_AD_REPORTED));
        }

        @Override
        public String uniqueId()
        {
            return "72d533f0802ff84da1cec9e3fc41e0ff";
        }

    }
}
