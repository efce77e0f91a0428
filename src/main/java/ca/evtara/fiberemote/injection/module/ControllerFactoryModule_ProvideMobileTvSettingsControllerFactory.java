/*
 * Produces a MobileTvSettingsController for injection from a ControllerFactory: get() resolves the
 * factory provider and passes it to the static provide method, which delegates to
 * ControllerFactoryModule and rejects a null controller.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.MobileTvSettingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideMobileTvSettingsControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideMobileTvSettingsControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * The provider is resolved on each call; sharing of the factory or controller is decided by
     * the provider and module method, not here.
     */
    @Override
    public MobileTvSettingsController get() {
        return provideMobileTvSettingsController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideMobileTvSettingsControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideMobileTvSettingsControllerFactory(controllerFactoryProvider);
    }

    /**
     * Directly callable with a factory; when the module method returns null, a
     * NullPointerException is thrown rather than null being injected.
     */
    public static MobileTvSettingsController provideMobileTvSettingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideMobileTvSettingsController(controllerFactory));
    }
}
