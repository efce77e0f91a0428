package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.epg.ListEpgController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideListEpgControllerFactory implements Provider {
    /**
     * Delegates to the module method; a null result throws NullPointerException, not injected.
     */
    public static ListEpgController provideListEpgController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideListEpgController(controllerFactory));
    }
}
