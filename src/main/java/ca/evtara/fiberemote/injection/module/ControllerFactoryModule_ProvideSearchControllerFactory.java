/*
 * Binds SearchController in the injection graph: get() takes a ControllerFactory from the injected
 * provider and forwards it to the static provide method, which calls ControllerFactoryModule and
 * fails when the result is null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.search.SearchController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideSearchControllerFactory implements Provider {
    private final javax.inject.Provider<ControllerFactory> controllerFactoryProvider;

    public ControllerFactoryModule_ProvideSearchControllerFactory(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        this.controllerFactoryProvider = controllerFactoryProvider;
    }

    /**
     * The provider is resolved on each call, and no controller is stored here.
     */
    @Override
    public SearchController get() {
        return provideSearchController(controllerFactoryProvider.get());
    }

    public static ControllerFactoryModule_ProvideSearchControllerFactory create(javax.inject.Provider<ControllerFactory> controllerFactoryProvider) {
        return new ControllerFactoryModule_ProvideSearchControllerFactory(controllerFactoryProvider);
    }

    /**
     * Usable without an instance; a null result from the module method is turned into a
     * NullPointerException instead of being injected.
     */
    public static SearchController provideSearchController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideSearchController(controllerFactory));
    }
}
