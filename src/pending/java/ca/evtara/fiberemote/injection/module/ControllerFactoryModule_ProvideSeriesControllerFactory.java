package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.SeriesController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideSeriesControllerFactory implements Provider {
    /**
     * Delegates to the module method; a null result throws NullPointerException, not injected.
     */
    public static SeriesController provideSeriesController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideSeriesController(controllerFactory));
    }
}
