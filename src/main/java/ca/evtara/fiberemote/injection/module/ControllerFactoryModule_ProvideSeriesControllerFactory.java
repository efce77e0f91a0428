package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.SeriesController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideSeriesControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideSeriesControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    @Override
    public SeriesController get() {
        return provideSeriesController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideSeriesControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideSeriesControllerFactory(controllerFactoryProvider);
    }

    /**
     * Delegates to the module method; a null result throws NullPointerException, not injected.
     */
    public static SeriesController provideSeriesController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideSeriesController(controllerFactory));
    }
}
