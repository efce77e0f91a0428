/*
 * Declares factory methods that build each media player control: transport buttons, toggles,
 * channel and navigation buttons, a progress bar, and text labels.
 */
package ca.evtara.fiberemote.core.media.player.factory;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaPlayerProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSkipButton;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MediaPlayerButtonFactory {

    /**
     * Only the two skip buttons return MetaSkipButton. The skip, play, pause and play/pause
     * buttons take a player mode, and the other buttons take none.
     */
    MetaSkipButton skipBackButton(MediaPlayer.Mode mode);
    MetaButtonEx rewindButton();
    MetaButtonEx playButton(MediaPlayer.Mode mode);
    MetaButtonEx pauseButton(MediaPlayer.Mode mode);
    MetaSkipButton skipForwardButton(MediaPlayer.Mode mode);
    MetaButtonEx fastForwardButton();
    MetaButtonEx playPauseButton(MediaPlayer.Mode mode);
    MetaButtonEx recordButton();
    MetaButtonEx restartButton();
    MetaButtonEx stopButton();
    /**
     * The progress bar and the fullscreen toggle are the only members given a fullscreen stream.
     */
    MetaPlayerProgressBar progressBar(SCRATCHObservable<Boolean> isFullscreenObservable);
    MetaButtonEx accessibilityToggleOverlayButton();
    MetaButtonEx toggleClosedCaptioningButton();
    MetaButtonEx toggleMuteButton();
    MetaButtonEx toggleCardSectionsButton();
    MetaButtonEx toggleFullscreenButton(SCRATCHObservable<Boolean> isFullscreenObservable);
    MetaButtonEx closeButton();
    MetaButtonEx collapseButton();
    MetaButtonEx informationButton();
    MetaButtonEx playOnButton();
    MetaButtonEx guideButton();
    MetaButtonEx lastChannelButton();
    MetaButtonEx numPadButton();
    MetaButtonEx channelUpButton();
    MetaButtonEx channelDownButton();
    MetaButtonEx nextButton();
    MetaButtonEx previousButton();

    /**
     * Six labels follow, and none of them takes an argument.
     */
    MetaLabel titleLabel();
    MetaLabel playableInformationLine1();
    MetaLabel playableInformationLine2();
    MetaLabel channelNumberLabel();
    MetaLabel channelUpDownLabel();
    MetaLabel channelInformationLabel();
}
