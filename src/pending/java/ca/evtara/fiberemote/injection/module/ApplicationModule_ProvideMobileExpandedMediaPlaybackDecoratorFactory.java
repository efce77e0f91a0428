package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.watchon.device.mobile.MobileExpandedMediaPlaybackDecorator;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideMobileExpandedMediaPlaybackDecoratorFactory implements Provider {
    /**
     * Static path for callers holding the service factory. A null decorator from the module throws
     * a NullPointerException.
     */
    public static MobileExpandedMediaPlaybackDecorator provideMobileExpandedMediaPlaybackDecorator(ApplicationServiceFactory applicationServiceFactory) {
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideMobileExpandedMediaPlaybackDecorator(applicationServiceFactory));
    }
}
