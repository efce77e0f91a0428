/*
 * Supplies a VodProvidersService by resolving an ApplicationServiceFactory from its provider and
 * handing it to ApplicationServiceFactoryModule.provideVodProvidersService. The static provide
 * method gives the same result without going through a provider. create is a constructor shortcut.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideVodProvidersServiceFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideVodProvidersServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public VodProvidersService get() {
    // Resolution happens on every get(), because this class caches no service.
    return provideVodProvidersService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideVodProvidersServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideVodProvidersServiceFactory(factoryProvider);
  }

  public static VodProvidersService provideVodProvidersService(ApplicationServiceFactory factory) {
    // A null result from the module method surfaces here as a NullPointerException.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideVodProvidersService(factory));
  }
}
