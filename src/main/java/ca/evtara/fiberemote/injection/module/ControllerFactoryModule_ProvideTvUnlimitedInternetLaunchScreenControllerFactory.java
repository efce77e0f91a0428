/*
 * Yields a TvUnlimitedInternetLaunchScreenController for injection: get() takes a
 * ControllerFactory from the injected provider and passes it to the static provide method, which
 * delegates to ControllerFactoryModule and rejects a null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.tv.launchscreen.TvUnlimitedInternetLaunchScreenController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideTvUnlimitedInternetLaunchScreenControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideTvUnlimitedInternetLaunchScreenControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * Nothing is cached here, so every call resolves the provider again; whether the same
     * controller comes back depends on that provider and the module method.
     */
    @Override
    public TvUnlimitedInternetLaunchScreenController get() {
        return provideTvUnlimitedInternetLaunchScreenController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideTvUnlimitedInternetLaunchScreenControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideTvUnlimitedInternetLaunchScreenControllerFactory(controllerFactoryProvider);
    }

    /**
     * Usable without an instance; a null from the module method makes checkNotNullFromProvides
     * throw a NullPointerException rather than letting null be injected.
     */
    public static TvUnlimitedInternetLaunchScreenController provideTvUnlimitedInternetLaunchScreenController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideTvUnlimitedInternetLaunchScreenController(controllerFactory));
    }
}
