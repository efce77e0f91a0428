/*
 * Supplies the ProgramDetailService by resolving an ApplicationServiceFactory through the injected
 * provider and delegating to ApplicationServiceFactoryModule.provideProgramDetailService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideProgramDetailServiceFactory implements Provider<ProgramDetailService> {
  /**
   * Stored as received and read only inside get.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideProgramDetailServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ProgramDetailService get() {
    // No memoization: two calls mean two factory lookups and two module calls.
    return provideProgramDetailService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideProgramDetailServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    // Returns a fresh wrapper each time; the provider is not queried yet.
    return new ApplicationServiceFactoryModule_ProvideProgramDetailServiceFactory(factoryProvider);
  }

  public static ProgramDetailService provideProgramDetailService(ApplicationServiceFactory factory) {
    // A null result becomes a NullPointerException here rather than reaching the injection site.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideProgramDetailService(factory));
  }
}
