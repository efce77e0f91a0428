/*
 * Writes the factory straight into the fragment's field; because the method is static, the caller
 * must supply both instance and factory, and the field must be visible within the package.
 */
package ca.evtara.fiberemote.card.options;

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;

public final class OptionsCardFragment_MembersInjector {

    public static void injectViewModelControllerFactory(OptionsCardFragment instance, ViewModelControllerFactory viewModelControllerFactory) {
        instance.viewModelControllerFactory = viewModelControllerFactory;

    }

}
