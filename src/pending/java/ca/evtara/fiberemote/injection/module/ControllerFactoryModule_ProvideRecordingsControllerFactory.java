package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.pvr.RecordingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideRecordingsControllerFactory implements Provider {
    /**
     * Delegates to the module method; a null result throws NullPointerException, not injected.
     */
    public static RecordingsController provideRecordingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideRecordingsController(controllerFactory));
    }
}
