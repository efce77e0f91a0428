/*
 * Exposes the mobile application state as a SCRATCHObservable<MobileApplicationState>. It passes
 * the MobileApplicationStateService from its provider to ApplicationModule's static
 * provideMobileApplicationState. No module instance is needed, and each get resolves the service
 * again before calling the module.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.state.MobileApplicationState;
import ca.evtara.fiberemote.core.state.MobileApplicationStateService;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideMobileApplicationStateFactory implements Provider {
    private final javax.inject.Provider<MobileApplicationStateService> mobileApplicationStateServiceProvider;

    public ApplicationModule_ProvideMobileApplicationStateFactory(javax.inject.Provider<MobileApplicationStateService> mobileApplicationStateServiceProvider) {
        this.mobileApplicationStateServiceProvider = mobileApplicationStateServiceProvider;
    }

    @Override
    public SCRATCHObservable<MobileApplicationState> get() {
        // Callers get the state stream derived from the service, not a snapshot of the state.
        return provideMobileApplicationState(mobileApplicationStateServiceProvider.get());
    }

    public static ApplicationModule_ProvideMobileApplicationStateFactory create(javax.inject.Provider<MobileApplicationStateService> mobileApplicationStateServiceProvider) {
        return new ApplicationModule_ProvideMobileApplicationStateFactory(mobileApplicationStateServiceProvider);
    }

    public static SCRATCHObservable<MobileApplicationState> provideMobileApplicationState(MobileApplicationStateService mobileApplicationStateService) {
        // A null observable from the module is rejected with NullPointerException.
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideMobileApplicationState(mobileApplicationStateService));
    }
}
