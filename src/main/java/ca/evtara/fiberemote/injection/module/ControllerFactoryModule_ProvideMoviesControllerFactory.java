/*
 * Provides a MoviesController to the injection graph: get() resolves a ControllerFactory provider
 * and forwards the factory to the static provide method, which calls ControllerFactoryModule and
 * checks the result for null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.MoviesController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideMoviesControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideMoviesControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * Nothing is cached here; every call asks the provider again and returns a controller from the
     * module method.
     */
    @Override
    public MoviesController get() {
        return provideMoviesController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideMoviesControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideMoviesControllerFactory(controllerFactoryProvider);
    }

    /**
     * Static so it works without this class; a null from the module method becomes a
     * NullPointerException.
     */
    public static MoviesController provideMoviesController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideMoviesController(controllerFactory));
    }
}
