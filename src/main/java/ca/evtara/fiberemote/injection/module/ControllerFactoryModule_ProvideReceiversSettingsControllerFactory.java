/*
 * Provides a ReceiversSettingsController for injection by resolving a ControllerFactory provider
 * in get() and passing the factory to the static provide method, which delegates to
 * ControllerFactoryModule and checks the controller for null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.impl.ReceiversSettingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideReceiversSettingsControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideReceiversSettingsControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * The provider is resolved on each call; whether callers share a controller depends on that
     * provider and the module method.
     */
    @Override
    public ReceiversSettingsController get() {
        return provideReceiversSettingsController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideReceiversSettingsControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideReceiversSettingsControllerFactory(controllerFactoryProvider);
    }

    /**
     * Works without an instance; when the module method returns null, checkNotNullFromProvides
     * throws a NullPointerException instead of injecting null.
     */
    public static ReceiversSettingsController provideReceiversSettingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideReceiversSettingsController(controllerFactory));
    }
}
