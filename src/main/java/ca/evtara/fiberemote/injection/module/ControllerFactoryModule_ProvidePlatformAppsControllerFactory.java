/*
 * Yields a PlatformAppsController for injection: get() resolves a ControllerFactory through the
 * provider and forwards it to the static provide method, which calls ControllerFactoryModule and
 * fails on a null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.platformapps.PlatformAppsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvidePlatformAppsControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvidePlatformAppsControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * No controller is cached here; every call goes back to the provider and runs the module
     * method once.
     */
    @Override
    public PlatformAppsController get() {
        return providePlatformAppsController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvidePlatformAppsControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvidePlatformAppsControllerFactory(controllerFactoryProvider);
    }

    /**
     * Static so it can be used without this class; a null from the module method ends in a
     * NullPointerException.
     */
    public static PlatformAppsController providePlatformAppsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.providePlatformAppsController(controllerFactory));
    }
}
