package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideIsSafeForWorkEnabledFactory implements Provider {
    /**
     * Calls the module instance method with the given factory. A null observable from it throws a
     * NullPointerException.
     */
    public static SCRATCHObservable<Boolean> provideIsSafeForWorkEnabled(ApplicationModule instance, ApplicationServiceFactory applicationServiceFactory) {
        return Preconditions.checkNotNullFromProvides(instance.provideIsSafeForWorkEnabled(applicationServiceFactory));
    }
}
