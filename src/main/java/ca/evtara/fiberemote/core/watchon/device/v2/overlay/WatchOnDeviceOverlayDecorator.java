/*
 * Declares the contract for the watch-on-device player overlay. It hands out the overlay's
 * controls (buttons, skip buttons, a progress bar and labels) and observables for status, debug
 * and accessibility text. It also offers commands to show, hide, force-hide or toggle the overlay,
 * to reset its hide delay and to react to shortcut playback keys. It extends SCRATCHAttachable and
 * Serializable, so every implementation must be both.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay;

import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaPlayerProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSkipButton;
import ca.evtara.fiberemote.core.playback.shortcuts.ShortcutPlaybackAction;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

public interface WatchOnDeviceOverlayDecorator extends SCRATCHAttachable, Serializable
{
    MetaButtonEx playOnButton();

    MetaButtonEx playButton();

    MetaButtonEx pauseButton();

    MetaButtonEx playPauseButton();

    MetaButtonEx nextButton();

    MetaButtonEx previousButton();

    /**
     * Only the two skip controls are typed as MetaSkipButton, the type that
     * OverlayVisibilityMetaSkipButton wraps; the other buttons are plain MetaButtonEx.
     */
    MetaSkipButton skipForwardButton();

    MetaSkipButton skipBackButton();

    MetaButtonEx closeButton();

    MetaButtonEx channelDownButton();

    MetaButtonEx channelUpButton();

    MetaButtonEx lastChannelButton();

    MetaButtonEx restartButton();

    MetaButtonEx recordButton();

    MetaButtonEx toggleCardSectionsButton();

    MetaButtonEx collapseButton();

    MetaButtonEx toggleClosedCaptioningButton();

    MetaButtonEx toggleFullscreenButton();

    MetaButtonEx accessibilityToggleOverlayButton();

    MetaPlayerProgressBar progressBar();

    SCRATCHObservable<CardStatusLabel> statusLabel();

    MetaLabel titleLabel();

    MetaLabel channelInformationLabel();

    SCRATCHObservable<Boolean> shouldDisplayPlayerDebugInformation();

    SCRATCHObservable<List<String>> debugInformation();

    SCRATCHObservable<String> playableInformationAccessibleDescription();

    void toggleOverlay();

    /**
     * Besides the action itself, it receives whether the key is pressed and whether the press is a
     * repeat.
     */
    void onShortcutPlaybackAction(ShortcutPlaybackAction action, boolean pressed, boolean repeat);

    void hideOverlay();

    /**
     * A separate entry point from hideOverlay, declared alongside it.
     */
    void forceHideOverlay();

    void showOverlay();

    SCRATCHObservable<Boolean> isVisible();

    void resetHideOverlayDelay();
}
