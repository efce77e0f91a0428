package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.help.HelpController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideHelpControllerFactory implements Provider {
    /**
     * Delegates to the module method; a null result throws NullPointerException, not injected.
     */
    public static HelpController provideHelpController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideHelpController(controllerFactory));
    }
}
