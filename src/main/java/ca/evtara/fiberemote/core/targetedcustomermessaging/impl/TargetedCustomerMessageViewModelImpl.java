/*
 * Builds the view model for one targeted customer message. The title and description labels both
 * map the same notification message observable, and the button shows a fixed localized label over
 * the given primary action observable. The active flag and the dismissal subject are handed in
 * from outside, so notifyIsActive and notifyMessageDismissed publish into subjects that the
 * creator of this object also holds and can observe.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.targetedcustomermessaging.NotificationMessage;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessageViewModel;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class TargetedCustomerMessageViewModelImpl implements TargetedCustomerMessageViewModel {

    private final MetaLabel title;
    private final MetaLabel description;
    private final MetaButtonEx button;

    private final SCRATCHBehaviorSubject<Boolean> isActive;
    private final SCRATCHBehaviorSubject<SCRATCHNoContent> messageDismissed;

    public TargetedCustomerMessageViewModelImpl(SCRATCHObservable<NotificationMessage> notificationMessage,
                                                SCRATCHObservable<MetaAction<Boolean>> primaryAction,
                                                SCRATCHBehaviorSubject<Boolean> isActive,
                                                SCRATCHBehaviorSubject<SCRATCHNoContent> messageDismissed) {

        // Title and description are both mapped from the one message observable, so each emitted
        // message updates both labels together.
        title = MetaLabelExImpl.builder()
                .text(notificationMessage.map(NotificationMessage::title))
                .build();
        description = MetaLabelExImpl.builder()
                .text(notificationMessage.map(NotificationMessage::message))
                .build();
        // The subjects are kept by reference, so events notified here reach every holder of the
        // same subject instances.
        this.isActive = isActive;
        this.messageDismissed = messageDismissed;
        this.button = new TargetedCustomerMessagingButton(primaryAction);
    }

    @Override
    public void notifyIsActive(boolean isActive) {
        this.isActive.notifyEvent(isActive);
    }

    @Override
    public void notifyMessageDismissed() {
        // Dismissal carries no data, so the shared no-content instance is used as a pure signal.
        this.messageDismissed.notifyEvent(SCRATCHNoContent.sharedInstance());
    }

    @Override
    public MetaButtonEx button() {
        return button;
    }

    @Override
    public MetaLabel description() {
        return description;
    }

    @Override
    public MetaLabel title() {
        return title;
    }

    /**
     * Button whose label never changes and whose primary action is whatever the supplied
     * observable emits.
     */
    private static class TargetedCustomerMessagingButton extends MetaButtonExImpl {
        private final SCRATCHObservable<String> label;
        private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;

        private TargetedCustomerMessagingButton(SCRATCHObservable<MetaAction<Boolean>> primaryAction) {
            this.primaryAction = primaryAction;
            // The localized string is fetched once, when the button is built, and wrapped in a
            // constant observable, so the label stays the same for the button's life.
            this.label = SCRATCHObservables.just(CoreLocalizedStrings.TARGETED_CUSTOMER_MESSAGING_ACTION_BUTTON.get());
        }

        @Override
        public SCRATCHObservable<String> label() {
            return label;
        }

        @Override
        public SCRATCHObservable<MetaAction<Boolean>> primaryAction() {
            return primaryAction;
        }
    }
}
