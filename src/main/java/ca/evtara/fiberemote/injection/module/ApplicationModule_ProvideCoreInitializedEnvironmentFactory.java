/*
 * Supplies the CoreInitializedEnvironment from the ApplicationModule instance. It has no
 * dependencies of its own, while the preferences, service factory and CompanionSDK providers in
 * this package all take this environment as input.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideCoreInitializedEnvironmentFactory implements Provider<CoreInitializedEnvironment> {
    
    private final ApplicationModule module;

    public ApplicationModule_ProvideCoreInitializedEnvironmentFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public CoreInitializedEnvironment get() {
        // Each call asks the module again; no environment is cached by this class.
        return provideCoreInitializedEnvironment(  this.module );
    }

    public static ApplicationModule_ProvideCoreInitializedEnvironmentFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideCoreInitializedEnvironmentFactory(module);
    }

    public static CoreInitializedEnvironment provideCoreInitializedEnvironment(ApplicationModule instance) {
        // Null from the module throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideCoreInitializedEnvironment());
    }
}
