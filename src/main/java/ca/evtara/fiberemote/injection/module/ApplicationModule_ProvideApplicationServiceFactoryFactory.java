/*
 * Supplies the ApplicationServiceFactory that the analytics, autotune configuration, date
 * formatting and EAS monitoring providers in this package take as input. It combines a
 * CoreInitializedEnvironment and a PlatformSpecificServiceFactory through a static
 * ApplicationModule method, so it needs no module instance. get() resolves the environment first
 * and the platform service factory second. It then passes both to the helper, which checks the
 * result for null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.PlatformSpecificServiceFactory;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.fonse.CoreInitializedEnvironment;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideApplicationServiceFactoryFactory implements Provider<ApplicationServiceFactory> {

    /**
     * Both dependencies are kept as providers and resolved only inside get(), once per call.
     */
    private final javax.inject.Provider<CoreInitializedEnvironment> initializedEnvironmentProvider;

    private final javax.inject.Provider<PlatformSpecificServiceFactory> platformSpecificServiceFactoryProvider;

    public ApplicationModule_ProvideApplicationServiceFactoryFactory( final javax.inject.Provider<CoreInitializedEnvironment> initializedEnvironmentProvider, final javax.inject.Provider<PlatformSpecificServiceFactory> platformSpecificServiceFactoryProvider) {
        this.initializedEnvironmentProvider = initializedEnvironmentProvider;
        this.platformSpecificServiceFactoryProvider = platformSpecificServiceFactoryProvider;
    }

    @Override
    public ApplicationServiceFactory get() {
        // Java evaluates the two get() calls left to right, so any side effects of building the
        // environment happen before the platform factory is requested.
        return provideApplicationServiceFactory(  this.initializedEnvironmentProvider.get(), this.platformSpecificServiceFactoryProvider.get() );
    }

    public static ApplicationModule_ProvideApplicationServiceFactoryFactory create( final javax.inject.Provider<CoreInitializedEnvironment> initializedEnvironmentProvider, final javax.inject.Provider<PlatformSpecificServiceFactory> platformSpecificServiceFactoryProvider) {
        return new ApplicationModule_ProvideApplicationServiceFactoryFactory(initializedEnvironmentProvider, platformSpecificServiceFactoryProvider);
    }

    public static ApplicationServiceFactory provideApplicationServiceFactory( CoreInitializedEnvironment initializedEnvironment, PlatformSpecificServiceFactory platformSpecificServiceFactory) {
        return Preconditions.checkNotNullFromProvides(ApplicationModule.provideApplicationServiceFactory( initializedEnvironment, platformSpecificServiceFactory));
    }
}
