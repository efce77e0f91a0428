/*
 * Resolves an ApplicationServiceFactory through a provider on each get() and returns the
 * LocaleService the module derives from it, never null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.locale.LocaleService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies LocaleService by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideLocaleServiceFactory implements Provider<LocaleService> {
  /**
   * The one piece of state. It is read each time a LocaleService is requested.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideLocaleServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Runs the lookup and the module call anew per request; this class retains no instance.
   */
  @Override
  public LocaleService get() {
    return provideLocaleService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideLocaleServiceFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideLocaleServiceFactory(factoryProvider);
  }

  /**
   * Static entry point for callers that hold a factory already. A null service from the module
   * raises NullPointerException.
   */
  public static LocaleService provideLocaleService(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideLocaleService(factory));
  }
}
