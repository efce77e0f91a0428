/*
 * Produces a RegisteredDevicesController for injection from a ControllerFactory: get() resolves
 * the factory provider and passes it to the static provide method, which delegates to
 * ControllerFactoryModule and refuses a null controller.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.RegisteredDevicesController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideRegisteredDevicesControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideRegisteredDevicesControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * Every call asks the provider again; this class keeps no controller between calls, so reuse
     * is decided elsewhere.
     */
    @Override
    public RegisteredDevicesController get() {
        return provideRegisteredDevicesController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideRegisteredDevicesControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideRegisteredDevicesControllerFactory(controllerFactoryProvider);
    }

    /**
     * Static so it runs without this class; if the module method returns null,
     * checkNotNullFromProvides throws a NullPointerException.
     */
    public static RegisteredDevicesController provideRegisteredDevicesController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideRegisteredDevicesController(controllerFactory));
    }
}
