/*
 * Player screenshot base for live playback: it gives a live HD schedule item, plays it with the
 * overlay shown, and supplies the live progress mock during the shared pre-given setup.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.epg.EpgChannelFormat;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;

import com.dralanor.scratch.core.date.SCRATCHDuration;

public abstract class BaseLivePlaybackPlayerScreenshotTest extends BasePlayerScreenshotTest {
    public BaseLivePlaybackPlayerScreenshotTest(FixturesFactory fixtures) {
        super(fixtures);
    }

    protected StateValue<EpgScheduleItem> givenALiveEpgScheduleItem() {
        // The schedule item must be playing now, playable for the current network state,
        // restartable and offered in HD.
        return given(fixtures.epgScheduleItemFixtures.anEpgScheduleItem()
                .currentlyPlaying()
                .playableOnDeviceForCurrentNetworkState()
                .allowingRestart(true)
                .withChannelFormats(EpgChannelFormat.HD)
        );
    }
    
    protected void whenPlayingWithOverlay(StateValue<EpgScheduleItem> liveScheduleItem) {
        // Plays for two seconds, shows the overlay, then waits five seconds before any capture.
        when(fixtures.playbackFixtures.playingEpgScheduleItemOnDevice(liveScheduleItem)
                .during(SCRATCHDuration.ofSeconds(2)));

        when(fixtures.mediaPlayerFixtures.showOverlay());

        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));
    }

    @Override
    protected void givenAMockedPlayableProgress() {
        // Called from the base class's pre-given setup.
        given(fixtures.playableProgressFixtures.mockLivePlayableProgress());
    }

}
