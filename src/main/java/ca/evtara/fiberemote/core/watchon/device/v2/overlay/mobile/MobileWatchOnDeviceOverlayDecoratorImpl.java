/*
 * Adds a channel information label and an accessible description of the playable to the shared
 * watch-on-device overlay decorator. All dependencies go to the superclass first. The constructor
 * then takes the label from the button factory and builds one combined description stream from the
 * inherited status label, the title's accessible description and the channel label's accessible
 * description. Both overrides hand back these same instances on every call, so callers share one
 * label and one stream.
 */
package ca.evtara.fiberemote.core.watchon.device.v2.overlay.mobile;

import ca.evtara.fiberemote.core.accessibility.service.AccessibilityService;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.integrationtest.IntegrationTestComponentRegistration;
import ca.evtara.fiberemote.core.media.decorator.PlayableImageFlowFactory;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerButtonFactory;
import ca.evtara.fiberemote.core.media.player.factory.MediaPlayerStatusLabelFactory;
import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecoratorImpl;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.timer.SCRATCHTimerFactory;

public class MobileWatchOnDeviceOverlayDecoratorImpl extends WatchOnDeviceOverlayDecoratorImpl {

    /**
     * Created once per decorator by the button factory, and also used as a source for the
     * accessible description below.
     */
    private final MetaLabel channelInformationLabel;
    /**
     * Built once in the constructor, so every subscriber observes the same combined stream instead
     * of a new combination per call.
     */
    private final SCRATCHObservable<String> playableInfoAccessibleDescription;

    public MobileWatchOnDeviceOverlayDecoratorImpl(SCRATCHObservable<MediaPlayer.Mode> playerModeObservable,
                                                   SCRATCHObservable<MediaOutputTarget> mediaOutputTargetObservable,
                                                   AccessibilityService accessibilityService,
                                                   SCRATCHTimerFactory timerFactory,
                                                   MediaPlayerButtonFactory buttonFactory,
                                                   ApplicationPreferences preferences,
                                                   SCRATCHDispatchQueue dispatchQueue,
                                                   MediaPlayerOverlayInteractionHelper interactionHelper,
                                                   MediaPlayerStatusLabelFactory statusLabelFactory,
                                                   PlayableImageFlowFactory playableImageFlowFactory,
                                                   IntegrationTestComponentRegistration<WatchOnDeviceOverlayDecorator> registration) {
        super(playerModeObservable, mediaOutputTargetObservable, accessibilityService, timerFactory, buttonFactory,
                preferences, dispatchQueue, interactionHelper, statusLabelFactory, playableImageFlowFactory, registration);
        // Must be assigned before the combination on the next statement, because that combination
        // reads its accessible description.
        channelInformationLabel = buttonFactory.channelInformationLabel();
        // The three appended sources (status, title description, channel description) drive when
        // the description is recomputed. PlayableInformationAccessibleDescription is handed the
        // same three sources but in the order status, channel, title.
        playableInfoAccessibleDescription = SCRATCHObservableCombineLatest.builder().append(statusLabel())
                .append(titleLabel().accessibleDescription()).append(channelInformationLabel.accessibleDescription())
                .buildEx()
                .map(new PlayableInformationAccessibleDescription(statusLabel(), channelInformationLabel.accessibleDescription(), titleLabel().accessibleDescription()));
    }

    @Override
    public MetaLabel channelInformationLabel() {
        return channelInformationLabel;
    }

    /**
     * Returns the stream built in the constructor rather than rebuilding it, so repeated calls do
     * not stack new subscriptions on the three sources.
     */
    @Override
    public SCRATCHObservable<String> playableInformationAccessibleDescription() {
        return playableInfoAccessibleDescription;
    }
}
