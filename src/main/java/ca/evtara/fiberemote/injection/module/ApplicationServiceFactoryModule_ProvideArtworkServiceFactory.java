/*
 * Builds an ArtworkService on demand by handing the ApplicationServiceFactory from the injected
 * provider to ApplicationServiceFactoryModule.provideArtworkService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideArtworkServiceFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideArtworkServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ArtworkService get() {
    // Each call resolves the factory again and runs the module method again; nothing is cached
    // here, so whether callers share one ArtworkService is decided outside this class.
    return provideArtworkService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideArtworkServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideArtworkServiceFactory(factoryProvider);
  }

  public static ArtworkService provideArtworkService(ApplicationServiceFactory factory) {
    // A null from the module becomes a NullPointerException here instead of reaching the caller.
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideArtworkService(factory));
  }
}
