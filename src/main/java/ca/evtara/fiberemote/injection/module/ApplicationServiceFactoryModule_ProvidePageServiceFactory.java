/*
 * Supplies the PageService by passing the ApplicationServiceFactory obtained from the injected
 * provider to ApplicationServiceFactoryModule.providePageService.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.ui.dynamic.page.PageService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvidePageServiceFactory implements Provider<PageService> {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvidePageServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public PageService get() {
    // Delegates to the static method below so both routes share the same null check.
    return providePageService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvidePageServiceFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    // Only stores the provider; the factory is not fetched until get.
    return new ApplicationServiceFactoryModule_ProvidePageServiceFactory(factoryProvider);
  }

  public static PageService providePageService(ApplicationServiceFactory factory) {
    // A null PageService from the module method surfaces here as a NullPointerException instead of
    // reaching the caller.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.providePageService(factory));
  }
}
