/*
 * Writes a given ViewModelControllerFactory directly into a TargetedCustomerMessageActivity's
 * package-private field, with no checks.
 */
package ca.evtara.fiberemote.dynamic.dialog;

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;

public final class TargetedCustomerMessageActivity_MembersInjector {

    public static void injectViewModelControllerFactory(TargetedCustomerMessageActivity instance, ViewModelControllerFactory viewModelControllerFactory) {
        instance.viewModelControllerFactory = viewModelControllerFactory;
    }
}
