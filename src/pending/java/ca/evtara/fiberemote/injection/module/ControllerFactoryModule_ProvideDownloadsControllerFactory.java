package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideDownloadsControllerFactory implements Provider {
    /**
     * Delegates to the module method; a null result throws NullPointerException instead of being
     * injected.
     */
    public static DownloadsController provideDownloadsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideDownloadsController(controllerFactory));
    }
}
