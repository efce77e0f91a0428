/*
 * Supplies a MobileSettingsController for injection: get() takes a ControllerFactory from the
 * provider and hands it to the static provide method, which calls ControllerFactoryModule and
 * fails when the result is null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.mobile.controller.MobileSettingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideMobileSettingsControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideMobileSettingsControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * This class holds no controller between calls, so each call resolves the provider and runs
     * the module method again.
     */
    @Override
    public MobileSettingsController get() {
        return provideMobileSettingsController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideMobileSettingsControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideMobileSettingsControllerFactory(controllerFactoryProvider);
    }

    /**
     * Usable without an instance; a null result from the module method makes
     * checkNotNullFromProvides throw a NullPointerException instead of injecting null.
     */
    public static MobileSettingsController provideMobileSettingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideMobileSettingsController(controllerFactory));
    }
}
