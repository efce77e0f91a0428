/*
 * Supplies an AccountSettingsController to the injection graph: get() pulls a ControllerFactory
 * from the injected provider and passes it to the static provide method, which hands it to
 * ControllerFactoryModule and refuses a null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.AccountSettingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideAccountSettingsControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideAccountSettingsControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * Nothing is cached, so each call asks the provider again and returns whatever the module
     * method yields for that factory.
     */
    @Override
    public AccountSettingsController get() {
        return provideAccountSettingsController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideAccountSettingsControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideAccountSettingsControllerFactory(controllerFactoryProvider);
    }

    /**
     * Works without an instance; if the module method returns null, checkNotNullFromProvides
     * throws a NullPointerException instead of letting null be injected.
     */
    public static AccountSettingsController provideAccountSettingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideAccountSettingsController(controllerFactory));
    }
}
