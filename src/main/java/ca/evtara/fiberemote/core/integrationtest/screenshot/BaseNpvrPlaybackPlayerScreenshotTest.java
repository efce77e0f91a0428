/*
 * Player screenshot base for network PVR playback: it gives an asset made from either an
 * in-progress or a completed recording, plays it in HD with the overlay shown, and supplies the
 * NPVR progress mock during the shared pre-given setup.
 */
package ca.evtara.fiberemote.core.integrationtest.screenshot;

import ca.evtara.fiberemote.core.integrationtest.FixturesFactory;
import ca.evtara.fiberemote.core.integrationtest.fixture.StateValue;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.date.SCRATCHDuration;

public abstract class BaseNpvrPlaybackPlayerScreenshotTest extends BasePlayerScreenshotTest {
    /**
     * Completed recordings used by givenARecordedAsset must last longer than these five minutes.
     */
    public static final SCRATCHDuration RECORDING_MINIMUM_DURATION = SCRATCHDuration.ofMinutes(5);

    public BaseNpvrPlaybackPlayerScreenshotTest(FixturesFactory fixtures) {
        super(fixtures);
    }

    protected StateValue<RecordingAsset> givenARecordingAsset() {
        // This recording comes from the PVR fixtures and must still be recording.
        StateValue currentlyRecordingRecording = given(
                fixtures.pvrFixtures.aPvrRecordedRecording()
                        .isCurrentlyRecording(true)
        );
        return given(fixtures.recordingAssetFixtures.aRecordingAsset(currentlyRecordingRecording));
    }

    protected StateValue<RecordingAsset> givenARecordedAsset() {
        // This recording comes from the recording-asset fixtures; it must be longer than
        // RECORDING_MINIMUM_DURATION and playable on this device.
        StateValue completedRecording = given(
                fixtures.recordingAssetFixtures.aPvrRecordedRecording()
                        .durationGreaterThan(RECORDING_MINIMUM_DURATION)
                        .currentlyPlayableOnDevice()
        );
        return given(fixtures.recordingAssetFixtures.aRecordingAsset(completedRecording));
    }

    protected void whenPlayingWithOverlay(StateValue<RecordingAsset> recordingAsset) {
        // Resolution is forced to HD; the sequence is then a two-second play, showing the overlay,
        // and a five-second wait.
        when(fixtures.playbackFixtures.playing(recordingAsset)
                .withResolutionOverride(Resolution.HD)
                .during(SCRATCHDuration.ofSeconds(2)));

        when(fixtures.mediaPlayerFixtures.showOverlay());

        when(fixtures.timingFixtures.waiting(SCRATCHDuration.ofSeconds(5)));
    }

    @Override
    protected void givenAMockedPlayableProgress() {
        given(fixtures.playableProgressFixtures.mockNpvrPlayableProgress());
    }

}
