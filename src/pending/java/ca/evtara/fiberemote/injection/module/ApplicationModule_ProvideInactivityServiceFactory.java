package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.inactivity.InactivityService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideInactivityServiceFactory implements Provider {
    /**
     * Needs the module instance because the provider method is not static. A null result throws a
     * NullPointerException.
     */
    public static InactivityService provideInactivityService(ApplicationModule instance, ApplicationServiceFactory applicationServiceFactory) {
        return Preconditions.checkNotNullFromProvides(instance.provideInactivityService(applicationServiceFactory));
    }
}
