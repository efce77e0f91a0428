/*
 * Creates a targeted customer message view model on each call to create, wiring it to the message,
 * primary action, active flag and dismissal subject that the use case supplies.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging.impl;

import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessageViewModel;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingUseCase;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingViewModelFactory;

public class TargetedCustomerMessagingViewModelFactoryImpl implements TargetedCustomerMessagingViewModelFactory {
    private final TargetedCustomerMessagingUseCase useCase;

    public TargetedCustomerMessagingViewModelFactoryImpl(TargetedCustomerMessagingUseCase useCase) {
        this.useCase = useCase;
    }

    @Override
    public TargetedCustomerMessageViewModel create() {
        // The use case is queried again on every create call, so each new view model is bound to
        // whatever observables and subjects the use case returns at that moment.
        return new TargetedCustomerMessageViewModelImpl(useCase.getMessage(),
                useCase.primaryAction(),
                useCase.isActive(),
                useCase.messageDismissed());
    }
}
