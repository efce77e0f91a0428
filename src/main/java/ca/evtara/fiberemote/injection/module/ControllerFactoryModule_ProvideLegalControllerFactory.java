/*
 * Yields a LegalController for injection: get() pulls a ControllerFactory from its provider and
 * hands it to the static provide method, which calls ControllerFactoryModule and refuses a null
 * result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.help.LegalController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideLegalControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideLegalControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * The provider is asked on every call, and this class keeps no reference to the controllers it
     * returns.
     */
    @Override
    public LegalController get() {
        return provideLegalController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideLegalControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideLegalControllerFactory(controllerFactoryProvider);
    }

    /**
     * Callable directly with a factory; checkNotNullFromProvides throws a NullPointerException if
     * the module method returns null.
     */
    public static LegalController provideLegalController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideLegalController(controllerFactory));
    }
}
