/*
 * Turns a ControllerFactory into a DebugController for injection: get() resolves the factory
 * provider and routes it through the static provide method, which calls ControllerFactoryModule
 * and rejects a null controller.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.debug.DebugController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideDebugControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideDebugControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * The provider is queried on every call; this class keeps no instance between calls.
     */
    @Override
    public DebugController get() {
        return provideDebugController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideDebugControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideDebugControllerFactory(controllerFactoryProvider);
    }

    /**
     * A null return from the module method ends in a NullPointerException from
     * checkNotNullFromProvides, never in a null injection.
     */
    public static DebugController provideDebugController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideDebugController(controllerFactory));
    }
}
