/*
 * Supplies a ParentalControlSettingsController for injection: get() takes a ControllerFactory from
 * the injected provider and passes it to the static provide method, which calls
 * ControllerFactoryModule and refuses a null controller.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideParentalControlSettingsControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideParentalControlSettingsControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * The provider is consulted on every call, and no controller is kept between calls, so any
     * reuse comes from the provider or module method.
     */
    @Override
    public ParentalControlSettingsController get() {
        return provideParentalControlSettingsController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideParentalControlSettingsControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideParentalControlSettingsControllerFactory(controllerFactoryProvider);
    }

    /**
     * Usable without an instance; if the module method returns null, checkNotNullFromProvides
     * throws a NullPointerException instead of letting null be injected.
     */
    public static ParentalControlSettingsController provideParentalControlSettingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideParentalControlSettingsController(controllerFactory));
    }
}
