/*
 * Supplies the SectionService by resolving an ApplicationServiceFactory through the injected
 * provider and delegating to ApplicationServiceFactoryModule.provideSectionService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.section.SectionService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideSectionServiceFactory implements Provider<SectionService> {
  /**
   * Kept as given and queried lazily from get.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideSectionServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public SectionService get() {
    // Each call goes back to the provider and the module method, so any sharing of one
    // SectionService comes from them, not from this class.
    return provideSectionService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideSectionServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideSectionServiceFactory(factoryProvider);
  }

  public static SectionService provideSectionService(ApplicationServiceFactory factory) {
    // NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideSectionService(factory));
  }
}
