package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.media.output.remote.chromecast.ChromecastRemoteOutputTargetSelectorProvider;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;

/**
 * CastLifecycleManager calls keepAlive once a minute only while state() reports READY_TO_CAST,
 * LOADING or CASTING. Implementations must report those states accurately for a session to be kept
 * alive.
 */
public interface CastManager
{
    enum DiscoveryMode
    {
        PASSIVE_SCAN,
        ACTIVE_SCAN
    }

    SCRATCHPromise<SCRATCHNoContent> setup();

    /**
     * @param mode Defines the discovery mode of the cast manager
     */
    void setDiscoveryMode(DiscoveryMode mode);

    /**
     * Observable that returns the current cast state.
     */
    SCRATCHObservable<CastState> state();

    /**
     * An optional PlaybackSession, if present the CastManager is in a readyToCast state or in a casting state.
     * Will be EMPTY otherwise
     */
    SCRATCHObservable<SCRATCHOptional<PlaybackSession>> playbackSession();

    /**
     * Name of the external receiver device. (Chromecast, Airplay, etc.)
     */
    SCRATCHObservable<String> receiverName();

    /**
     * Attempts to play the video in the {@param playRequest} on the cast device.
     */
    SCRATCHPromise<Boolean> play(PlayRequest playRequest);

    /**
     * Playable from the PlaybackController
     */
    SCRATCHObservable<Playable> playable();

    /**
     * PlaybackInfoProvider of the casting device state
     */
    SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider();

    /**
     * Video player state of the casting device
     */
    SCRATCHObservable<VideoPlayerState> videoPlayerState();

    SCRATCHObservable<List<String>> debugInformation();

    /**
     * Pauses the current cast session
     */
    void pause();

    /**
     * Confirms user intent and stops casting playback
     */
    SCRATCHPromise<SCRATCHNoContent> stopPlayback();

    /**
     * Confirms user intent and completely stops casting session
     */
    SCRATCHPromise<SCRATCHNoContent> stopCastSession();

    /**
     * Resumes the current cast session is there is a session in progress
     */
    void resume();

    /**
     * Default implementation of presentDialog will return a dialog that will send the pause command
     */
    SCRATCHObservable<MetaConfirmationDialogEx> stopDialog();

    boolean presentDialog();

    /**
     * Seek at the position in the videoClock during chromecast
     *
     * @param position of the seek on video clock during chromecast
     */
    void seek(int position);

    /**
     * Boolean view of the casting status, for callers that only need yes or no and not the full
     * CastState.
     */
    SCRATCHObservable<Boolean> isCasting();

    /**
     * Send a keep alive to the cast device
     */
    void keepAlive();

    /**
     * Chromecast-specific, even though the interface otherwise speaks of cast devices in general.
     */
    ChromecastRemoteOutputTargetSelectorProvider remoteOutputTargetSelectorProvider();
}
