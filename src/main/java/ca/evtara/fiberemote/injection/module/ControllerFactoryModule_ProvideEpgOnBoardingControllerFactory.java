/*
 * Yields an EpgOnBoardingController for injection: get() takes a ControllerFactory from the
 * injected provider and hands it to the static provide method, which calls ControllerFactoryModule
 * and refuses a null controller.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.epg.EpgOnBoardingController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideEpgOnBoardingControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideEpgOnBoardingControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * The provider is consulted on each call; this class caches nothing, so one instance per call
     * is whatever the module method returns.
     */
    @Override
    public EpgOnBoardingController get() {
        return provideEpgOnBoardingController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideEpgOnBoardingControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideEpgOnBoardingControllerFactory(controllerFactoryProvider);
    }

    /**
     * Usable without an instance; checkNotNullFromProvides throws a NullPointerException if the
     * module method returns null.
     */
    public static EpgOnBoardingController provideEpgOnBoardingController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideEpgOnBoardingController(controllerFactory));
    }
}
