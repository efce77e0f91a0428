/*
 * Extends the watch-on-device overlay contract with TV parts: button panels, guide and information
 * buttons, a playback-speed flag, logo flows for the channel up, down and last-channel moves, and
 * a playable information area. notifyFeedback accepts a Feedback from callers. PlayableInformation
 * offers feedback as a stream of values wrapped with visibility, plus artwork and two information
 * lines.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.tv;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;

public interface TvWatchOnDeviceOverlayDecorator extends WatchOnDeviceOverlayDecorator {

    SCRATCHObservable<List<HorizontalFlowPanel>> panels();
    MetaButtonEx guideButton();
    MetaButtonEx informationButton();
    SCRATCHObservable<Boolean> isPlaybackSpeedAltered();
    SCRATCHObservable<ImageFlow> channelUpLogoImageFlow(int size, int radius);

    SCRATCHObservable<ImageFlow> channelDownLogoImageFlow(int size, int radius);
    SCRATCHObservable<ImageFlow> lastChannelLogoImageFlow(int size, int radius);
    PlayableInformation playableInformation();
    void notifyFeedback(PlayableInformation.Feedback feedback);

    public interface PlayableInformation {
        SCRATCHObservable<ImageFlow> artwork(int width, int height);
        SCRATCHObservable<Boolean> isVisible();
        SCRATCHObservable<VisibilityDecorator<Feedback>> feedback();
        MetaLabel playableInformationLine1();
        MetaLabel playableInformationLine2();

        /**
         * Adds text to the image of an InputFeedback, so any Feedback can be passed where only an
         * image is expected. FeedbackImpl implements it.
         */
        interface Feedback extends InputFeedback {
            String text();
        }
    }
}
