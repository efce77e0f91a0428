/*
 * Supplies an AndroidApplicationPreferencesManager by calling the ApplicationModule held since
 * construction; it takes no other dependencies.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.managers.AndroidApplicationPreferencesManager;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideAndroidApplicationPreferencesManagerFactory implements Provider<AndroidApplicationPreferencesManager> {
    
    private final ApplicationModule module;

    public ApplicationModule_ProvideAndroidApplicationPreferencesManagerFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public AndroidApplicationPreferencesManager get() {
        // Nothing is cached here: each get() calls the module method again, so whether one
        // instance is shared depends on that module method or on whatever wraps this provider.
        return provideAndroidApplicationPreferencesManager(  this.module );
    }

    public static ApplicationModule_ProvideAndroidApplicationPreferencesManagerFactory create(ApplicationModule module) {
        return new ApplicationModule_ProvideAndroidApplicationPreferencesManagerFactory(module);
    }

    public static AndroidApplicationPreferencesManager provideAndroidApplicationPreferencesManager(ApplicationModule instance) {
        // A null return from the module fails here with NullPointerException rather than reaching
        // the caller.
        return Preconditions.checkNotNullFromProvides(instance.provideAndroidApplicationPreferencesManager());
    }
}
