/*
 * Describes the logic behind a targeted message: behavior subjects take activity and dismissal
 * signals, observables expose the current message and its primary action, and the campaign data
 * wrapper is handed out.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging;

import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public interface TargetedCustomerMessagingUseCase {
    SCRATCHBehaviorSubject<Boolean> isActive();

    SCRATCHBehaviorSubject<SCRATCHNoContent> messageDismissed();

    SCRATCHObservable<NotificationMessage> getMessage();

    SCRATCHObservable<MetaAction<Boolean>> primaryAction();

    CampaignTargetedCustomerMessageObservableWrapper campaignTargetedCustomerMessageObservableWrapper();
}
