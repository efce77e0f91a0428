package ca.evtara.fiberemote.core.media.output;

import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.PlayRequest;
import ca.evtara.fiberemote.core.playback.entity.PlaybackSession;
import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;
import ca.evtara.fiberemote.ticore.playback.session.PlaybackInfoProvider;

import com.dralanor.scratch.core.date.SCRATCHDuration;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.List;
import java.util.Set;

/**
 * Common contract for every kind of output target. State is exposed as observables so callers
 * follow changes instead of polling.
 */
public interface MediaOutputTarget {
    /**
     * The media controls of this output target.
     */
    MediaControls controls();

    /**
     * One value per kind of output target. switchTo and canSwitchTo take a Type, so a new value
     * also needs support wherever targets are switched.
     */
    enum Type {
        DEVICE,
        CHROMECAST,
        STB,
    }

    /**
     * @return the type of MediaOutputTarget
     */
    Type type();

    /**
     * Informs all modes supported by this output target.
     *
     * @return a set of supported modes
     */
    SCRATCHObservable<Set<MediaPlayer.Mode>> supportedModes();

    /**
     * Transmit commands requesting a mode change to this output target.
     */
    SCRATCHObservable<MediaPlayer.Mode> mode(SCRATCHObservable<MediaPlayer.Mode> mode);

    /**
     * Informs whether this output target is in fullscreen mode.
     */
    SCRATCHObservable<Boolean> isFullscreen();

    /**
     * Informs whether this output target is muted.
     */
    SCRATCHObservable<Boolean> isMuted();

    /**
     * Informs about the current volume of this output target.
     */
    SCRATCHObservable<Integer> currentVolume();

    /**
     * Informs about the current media played by this output target.
     */
    SCRATCHObservable<SCRATCHOptional<Media>> media();

    /**
     * Wrapped as optional so the absence of a playback session is an emitted value, not null.
     */
    SCRATCHObservable<SCRATCHOptional<PlaybackSession>> playbackSession();
    SCRATCHObservable<Boolean> isEpgTimeOutsideShortBuffer();

    /**
     * Informs about the current bookmark for playback for the current playable being played by this output target.
     */
    SCRATCHObservable<SCRATCHStateData<SCRATCHDuration>> bookmark();

    /**
     * Informs about the current state of the player of this output target.
     */
    SCRATCHObservable<VideoPlayerState> videoPlayerState();

    /**
     * The current error of this output target.
     */
    SCRATCHObservable<PagePlaceholder> error();

    /**
     * Returns whether this output target can play a {@link PlayRequest}.
     */
    SCRATCHPromise<Boolean> canPlay(PlayRequest playRequest);

    /**
     * Plays the requested {@link PlayRequest}.
     */
    SCRATCHPromise<Boolean> play(PlayRequest playRequest);

    /**
     * Suspends whatever was playing at the moment, to be reused later with {@link #resume()}.
     */
    SCRATCHPromise<SCRATCHNoContent> suspend();

    /**
     * Resumes a playback previously suspended with {@link #suspend()}.
     */
    SCRATCHPromise<Boolean> resume();

    /**
     * Stop current playback.
     */
    SCRATCHPromise<SCRATCHNoContent> stop();

    /**
     * Closes this output target.
     */
    SCRATCHPromise<SCRATCHNoContent> close();

    /**
     * Wrapped in state data so that pending or failed states are distinct from a delivered
     * configuration.
     */
    SCRATCHObservable<SCRATCHStateData<PlaybackUIControlsConfiguration>> playbackUIControlsConfiguration();

    /**
     * Wrapped in state data. The debug information treats a failed or empty provider as having no
     * lines.
     */
    SCRATCHObservable<SCRATCHStateData<PlaybackInfoProvider>> playbackInfoProvider();

    /**
     * Lines of debug text, one string per line; an empty list means nothing to show.
     */
    SCRATCHObservable<List<String>> debugInformation();
}
