/*
 * Supplies a MediaSessionControlsManager by calling provideMediaSessionControlsManager on a stored
 * ApplicationModule instance. It passes the ApplicationServiceFactory taken from its provider. The
 * module object is fixed at construction, and the provider is consulted anew on every get, so this
 * class keeps no manager of its own.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.consumption.v2.playback.MediaSessionControlsManager;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideMediaSessionControlsManagerFactory implements Provider {
    private final ApplicationModule module;
    private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

    public ApplicationModule_ProvideMediaSessionControlsManagerFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        this.module = module;
        this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
    }

    @Override
    public MediaSessionControlsManager get() {
        // The service factory is resolved first, so a failing provider stops the call before the
        // module method runs.
        return provideMediaSessionControlsManager(module, applicationServiceFactoryProvider.get());
    }

    public static ApplicationModule_ProvideMediaSessionControlsManagerFactory create(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
        return new ApplicationModule_ProvideMediaSessionControlsManagerFactory(module, applicationServiceFactoryProvider);
    }

    public static MediaSessionControlsManager provideMediaSessionControlsManager(ApplicationModule instance, ApplicationServiceFactory applicationServiceFactory) {
        // The non-null check turns a null manager from the module into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideMediaSessionControlsManager(applicationServiceFactory));
    }
}
