/*
 * Declares the mobile parts of the expanded playback decorator. It offers an overlay whose type
 * chooses between compact and regular control sets, a slim card with media information and
 * buttons, and onboarding steps. It also provides a sized background image, a fullscreen flag with
 * a setter, and labels that describe remote playback.
 */
package ca.evtara.fiberemote.core.watchon.device.mobile;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaSkipButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaView;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStep;
import ca.evtara.fiberemote.core.onboarding.OnBoardingStepsProvider;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.MediaInformationDecorator;
import ca.evtara.fiberemote.core.watchon.device.ExpandedMediaPlaybackDecorator;

import com.dralanor.scratch.core.attachable.SCRATCHAttachable;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;
import java.util.List;

public interface MobileExpandedMediaPlaybackDecorator extends ExpandedMediaPlaybackDecorator {

    /**
     * Both the compact and the regular control sets are always available, and type() tells which
     * one currently applies.
     */
    interface OverlayLayout {

        enum Type {
            COMPACT,
            REGULAR
        }

        SCRATCHObservable<Type> type();

        CompactControlLayout compact();

        RegularControlLayout regular();
    }

    /**
     * Buttons shared by both layouts. Each subtype adds only its own extra controls.
     */
    interface ControlLayout {
        MetaButtonEx playPauseButton();
        MetaButtonEx lastChannelButton();
        MetaSkipButton skipBackButton();
        MetaSkipButton skipForwardButton();
        MetaButtonEx channelUpButton();
        MetaButtonEx channelDownButton();
    }

    /**
     * The compact layout adds only next and previous buttons on top of the shared set.
     */
    interface CompactControlLayout extends ControlLayout {
        MetaButtonEx nextButton();
        MetaButtonEx previousButton();
    }

    interface RegularControlLayout extends ControlLayout {
        MetaButtonEx rewindButton();

        MetaButtonEx forwardButton();

        MetaButtonEx stopButton();

        MetaButtonEx numpadButton();

        MetaButtonEx recordButton();
    }

    /**
     * The card is attachable and Serializable, so any implementation must follow the contracts of
     * both.
     */
    interface SlimCard extends SCRATCHAttachable, Serializable {

        SCRATCHObservable<MediaInformationDecorator> mediaInformation();

        SCRATCHObservable<List<MetaButtonEx>> buttons();

    }

    interface RemotePlaybackInformation extends MetaView {

        MetaLabel deviceName();

        MetaLabel status();

    }

    SCRATCHObservable<OverlayLayout> overlayLayout();

    SlimCard slimCard();

    SCRATCHObservable<OnBoardingStep> nextOnBoardingStep();

    SCRATCHObservable<OnBoardingStepsProvider> onBoardingStepsProvider();

    /**
     * The width and height are given for each call, so callers asking for different sizes get
     * separate observables.
     */
    SCRATCHObservable<ImageFlow> backgroundImageFlow(int backgroundArtWidth, int backgroundArtHeight);

    /**
     * Is the playback session fullscreen or not.
     */
    SCRATCHObservable<Boolean> isFullscreen();

    void setFullscreen(boolean fullscreen);

    RemotePlaybackInformation remotePlaybackInformation();

}
