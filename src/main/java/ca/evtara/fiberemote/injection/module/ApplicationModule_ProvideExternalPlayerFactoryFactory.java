/*
 * Supplies an ExternalPlayerFactory by calling the ApplicationModule instance held since
 * construction.
 */
package ca.evtara.fiberemote.injection.module;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideExternalPlayerFactoryFactory implements Provider<ExternalPlayerFactory> {
    
    /**
     * The only state; final, so the provider stays bound to one module.
     */
    private final ApplicationModule module;

    public ApplicationModule_ProvideExternalPlayerFactoryFactory(ApplicationModule module) {
        this.module = module;
    }

    @Override
    public ExternalPlayerFactory get() {
        // Each call reaches the module again; nothing is cached.
        return provideExternalPlayerFactory(  this.module );
    }

    public static ExternalPlayerFactory provideExternalPlayerFactory(ApplicationModule instance) {
        // A null return throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(instance.provideExternalPlayerFactory());
    }
}
