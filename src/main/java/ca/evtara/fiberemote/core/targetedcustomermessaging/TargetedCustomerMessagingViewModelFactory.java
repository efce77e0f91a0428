/*
 * Puts the creation of targeted customer message view models behind a single method.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging;

public interface TargetedCustomerMessagingViewModelFactory {
    TargetedCustomerMessageViewModel create();
}
