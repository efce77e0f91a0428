package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ControllerFactory;
import ca.evtara.fiberemote.core.settings.MobileTvSettingsController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideMobileTvSettingsControllerFactory implements Provider {
    /**
     * Delegates to the module method; a null result throws NullPointerException instead of being
     * injected.
     */
    public static MobileTvSettingsController provideMobileTvSettingsController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideMobileTvSettingsController(controllerFactory));
    }
}
