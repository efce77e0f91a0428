/*
 * Supplies a HelpController to the injection graph: get() resolves a ControllerFactory from its
 * provider and passes it to the static provide method, which calls ControllerFactoryModule and
 * fails if the result is null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.help.HelpController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideHelpControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideHelpControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * Resolves the provider on every call; no controller is kept here, so reuse depends on the
     * provider and module method.
     */
    @Override
    public HelpController get() {
        return provideHelpController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideHelpControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideHelpControllerFactory(controllerFactoryProvider);
    }

    /**
     * Static so it can be called without this class; a null from the module method is turned into
     * a NullPointerException.
     */
    public static HelpController provideHelpController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideHelpController(controllerFactory));
    }
}
