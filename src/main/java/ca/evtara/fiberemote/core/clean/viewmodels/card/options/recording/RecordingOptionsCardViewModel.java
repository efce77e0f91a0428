/*
 * Base for recording options cards that ties the card's attach and detach to the recording card.
 * On attach it attaches the recording card, with the subscription held by the manager, and then
 * registers a view that closes the options card. The card closes when the recording is updated or
 * when the recording card asks for it. On detach it unregisters that view, if one was registered.
 */
package ca.evtara.fiberemote.core.clean.viewmodels.card.options.recording;

import ca.evtara.fiberemote.core.card.BaseRecordingCard;
import ca.evtara.fiberemote.core.card.Card;
import ca.evtara.fiberemote.core.card.RecordingCard;
import ca.evtara.fiberemote.core.clean.viewmodels.card.options.OptionsCardViewModelController;
import ca.evtara.fiberemote.core.navigation.NavigationService;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

abstract class RecordingOptionsCardViewModel extends SCRATCHAttachableOnce implements OptionsCardViewModelController {
    private final RecordingCard recordingCard;
    private final NavigationService navigationService;
    private DummyRecordingCardView recordingCardView;

    RecordingOptionsCardViewModel(RecordingCard recordingCard, NavigationService navigationService) {
        this.recordingCard = recordingCard;
        this.navigationService = navigationService;
    }

    @Override
    protected void doAttach(final SCRATCHSubscriptionManager manager) {
        // The superclass's attach runs before this class's own steps.
        super.doAttach(manager);
        // The recording card's attach subscription goes into the manager, so it is released with
        // the manager and not in doDetach.
        manager.add(recordingCard.attach());
        // A new view is created on each attach and registered only after the recording card has
        // been attached.
        recordingCardView = new DummyRecordingCardView(navigationService);
        recordingCard.attachRecordingCardView(recordingCardView);
    }

    @Override
    protected void doDetach() {
        super.doDetach();
        // The view is set only in doAttach, so a detach without a prior attach skips the
        // unregister call.
        if (this.recordingCardView != null) {
            recordingCard.detachRecordingCardView(recordingCardView);
        }
    }

    // Closes the options card whenever the recording changes or asks to close.
    private static class DummyRecordingCardView implements BaseRecordingCard.RecordingCardView {

        private final NavigationService navigationService;

        public DummyRecordingCardView(NavigationService navigationService) {
            this.navigationService = navigationService;
        }

        @Override
        public void notifyRecordingUpdated() {
            navigationService.closeCard(NavigationService.Transition.ANIMATED);
        }

        /**
         * Recording errors leave the options card open.
         */
        @Override
        public void notifyRecordingError() {

        }

        @Override
        public void closeCard() {
            navigationService.closeCard(NavigationService.Transition.ANIMATED);
        }

        @Override
        public void navigateToCard(Card card) {

        }
    }
}
