package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.search.SearchController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideSearchControllerFactory implements Provider {
    /**
     * Delegates to the module method; a null result throws NullPointerException, not injected.
     */
    public static SearchController provideSearchController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideSearchController(controllerFactory));
    }
}
