/*
 * Binds WatchlistController in the injection graph: get() resolves a ControllerFactory through its
 * provider and forwards it to the static provide method, which calls ControllerFactoryModule and
 * fails if the controller is null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.watchlist.WatchlistController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideWatchlistControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideWatchlistControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * The provider is asked on every call; this class stores only the provider and never the
     * produced controller.
     */
    @Override
    public WatchlistController get() {
        return provideWatchlistController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideWatchlistControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideWatchlistControllerFactory(controllerFactoryProvider);
    }

    /**
     * Static so it runs without this class; a null return from the module method is turned into a
     * NullPointerException.
     */
    public static WatchlistController provideWatchlistController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideWatchlistController(controllerFactory));
    }
}
