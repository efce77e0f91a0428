/*
 * Produces a DiagnosticController for injection from one dependency, a ControllerFactory: get()
 * resolves it through the provider and forwards it to the static provide method, which calls
 * ControllerFactoryModule and fails on null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.diagnostic.DiagnosticController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideDiagnosticControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideDiagnosticControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * Every call resolves the provider anew; no controller is stored here between calls.
     */
    @Override
    public DiagnosticController get() {
        return provideDiagnosticController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideDiagnosticControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideDiagnosticControllerFactory(controllerFactoryProvider);
    }

    /**
     * Static so it can run without building this class; null from the module method makes
     * checkNotNullFromProvides throw a NullPointerException.
     */
    public static DiagnosticController provideDiagnosticController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideDiagnosticController(controllerFactory));
    }
}
