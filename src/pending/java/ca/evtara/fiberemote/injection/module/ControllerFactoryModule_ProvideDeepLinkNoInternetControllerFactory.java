package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.deeplink.DeepLinkNoInternetController;
import ca.evtara.fiberemote.core.fonse.ControllerFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideDeepLinkNoInternetControllerFactory implements Provider {
    /**
     * Wraps the module method; a null controller fails fast with NullPointerException at provision
     * time rather than later.
     */
    public static DeepLinkNoInternetController provideDeepLinkNoInternetController(ControllerFactory controllerFactory) {
        return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideDeepLinkNoInternetController(controllerFactory));
    }
}
