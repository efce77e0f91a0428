package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.debug.DebugController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideDebugControllerFactory implements Provider {
    /**
     * Delegates to the module method; a null result throws NullPointerException instead of being
     * injected.
     */
    public static DebugController provideDebugController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideDebugController(controllerFactory));
    }
}
