/*
 * Defines the pause variant of the play/pause button. It forwards the mode, player state,
 * shortcuts and enabled/visible streams unchanged to the shared base class. It supplies only what
 * differs: the pause images for regular and PIP modes, the pause analytics event, the accessible
 * description, and the action from MediaControls.pause(). The images and description are static
 * observables shared by every instance.
 */
package ca.evtara.fiberemote.core.media.player.button;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.media.control.MediaControls;
import ca.evtara.fiberemote.core.media.control.action.MediaControlAction;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;
import ca.evtara.fiberemote.core.shortcuts.KeyboardShortcut;
import ca.evtara.fiberemote.core.watchon.analytics.MediaPlayerEventsAnalyticsReporter;
import ca.evtara.fiberemote.ticore.playback.player.VideoPlayerState;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.Map;

public class MediaPlayerPauseButton extends MediaPlayerPlayPauseButton
{
    private final static SCRATCHObservable<String>       ACCESSIBLE_DESCRIPTION = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MEDIA_PLAYER_PAUSE.get());
    private final static SCRATCHObservable<MetaButtonEx.Image> IMAGE                  = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_PAUSE);
    /**
     * PIP image variant, chosen only when the mode is PIP.
     */
    private final static SCRATCHObservable<MetaButtonEx.Image> IMAGE_PIP              = SCRATCHObservables.just(MetaButtonEx.Image.MEDIA_PLAYER_PAUSE_PIP);

    public MediaPlayerPauseButton(SCRATCHObservable<MediaOutputTarget> mediaOutputTarget, MediaPlayerEventsAnalyticsReporter mediaPlayerEventsAnalyticsReporter, final MediaPlayer.Mode mode,
                                  SCRATCHObservable<VideoPlayerState> videoPlayerState,
                                  Map<ShortcutPlaybackAction, KeyboardShortcut> shortcuts,
                                  SCRATCHObservable<Boolean> isEnabledObservable, SCRATCHObservable<Boolean> isVisibleObservable)
    {
        super(mediaOutputTarget, mediaPlayerEventsAnalyticsReporter, mode, videoPlayerState, shortcuts, isEnabledObservable, isVisibleObservable);
    }

    @Override
    protected SCRATCHObservable<MetaButtonEx.Image> getImage(MediaPlayer.Mode mode)
    {
        // Any mode other than PIP, including null, selects the regular IMAGE. Only PIP selects
        // IMAGE_PIP.
        return mode != MediaPlayer.Mode.PIP ? IMAGE : IMAGE_PIP;
    }

    @Override
    protected SCRATCHObservable<FonseAnalyticsEventName> getAnalyticsEventNameObservable()
    {
        // Builds a new observable on each call, unlike the static constants above.
        return SCRATCHObservables.just(FonseAnalyticsEventName.MEDIA_PLAYER_PAUSE);
    }

    @Override
    protected SCRATCHObservable<MediaControlAction> mediaControlAction(MediaControls mediaControls)
    {
        // Wraps the single action that pause() returns when this method is called.
        return SCRATCHObservables.just(mediaControls.pause());
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return ACCESSIBLE_DESCRIPTION;
    }
}
