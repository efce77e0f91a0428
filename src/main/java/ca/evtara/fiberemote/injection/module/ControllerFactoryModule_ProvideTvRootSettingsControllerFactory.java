/*
 * Supplies a TvRootSettingsController to the injection graph: get() resolves a ControllerFactory
 * from its provider and hands it to the static provide method, which calls ControllerFactoryModule
 * and refuses a null controller.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.tv.impl.controller.TvRootSettingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideTvRootSettingsControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideTvRootSettingsControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * Each call goes back to the provider and runs the module method once; this class stores only
     * the provider and never the controller.
     */
    @Override
    public TvRootSettingsController get() {
        return provideTvRootSettingsController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideTvRootSettingsControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideTvRootSettingsControllerFactory(controllerFactoryProvider);
    }

    /**
     * Directly callable with a factory; when the module method returns null,
     * checkNotNullFromProvides throws a NullPointerException instead of injecting null.
     */
    public static TvRootSettingsController provideTvRootSettingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideTvRootSettingsController(controllerFactory));
    }
}
