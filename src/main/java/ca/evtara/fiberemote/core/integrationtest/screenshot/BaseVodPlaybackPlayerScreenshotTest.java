/*
 * Screenshot base for VOD playback that supplies a seekable VOD asset, a step sequence that plays
 * it and shows the player overlay, and a mocked VOD playable progress for the parent's
 * givenAMockedPlayableProgress hook.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;

import com.dralanor.scratch.core.date.SCRATCHDuration;

public abstract class BaseVodPlaybackPlayerScreenshotTest extends BasePlayerScreenshotTest
{
    public BaseVodPlaybackPlayerScreenshotTest(FixturesFactory fixtures) {
        super(fixtures);
    }

    protected StateValue<VodAsset> givenAVodAsset()
    {
        return given(fixtures.vodAssetFixtures.aVodAsset().seekable(true));
    }

    protected void whenPlayingWithOverlay(StateValue<VodAsset> asset)
    {
        // Playback runs for 2 seconds, then the overlay is shown, then 5 seconds pass, so any step
        // after this one sees the overlay only after that wait.
        when(fixtures.playbackFixtures.playingVodAssetOnDevice(asset)
                .during(SCRATCHDuration.ofSeconds(2)));
        when(fixtures.mediaPlayerFixtures.showOverlay());
        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));
    }

    @Override
    protected void givenAMockedPlayableProgress()
    {
        given(fixtures.playableProgressFixtures.mockVodPlayableProgress());
    }
}
