package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.HistorySettingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideHistorySettingsControllerFactory implements Provider {
    /**
     * Delegates to the module method; a null result throws NullPointerException instead of being
     * injected.
     */
    public static HistorySettingsController provideHistorySettingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideHistorySettingsController(controllerFactory));
    }
}
