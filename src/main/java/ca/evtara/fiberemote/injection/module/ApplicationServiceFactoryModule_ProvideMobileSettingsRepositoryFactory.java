/*
 * Produces a MobileSettingsRepository whenever get() runs by resolving the
 * ApplicationServiceFactory provider then and delegating to the module, which must not return
 * null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.settings.mobile.repository.MobileSettingsRepository;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies MobileSettingsRepository by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideMobileSettingsRepositoryFactory implements Provider<MobileSettingsRepository> {
  /**
   * Kept unresolved. Each repository request triggers its own lookup through it.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideMobileSettingsRepositoryFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * No value is stored between calls, so two calls mean two lookups and two module invocations.
   */
  @Override
  public MobileSettingsRepository get() {
    return provideMobileSettingsRepository(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideMobileSettingsRepositoryFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideMobileSettingsRepositoryFactory(factoryProvider);
  }

  /**
   * Throws NullPointerException if the module gives back null. Otherwise it returns the repository
   * exactly as produced.
   */
  public static MobileSettingsRepository provideMobileSettingsRepository(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideMobileSettingsRepository(factory));
  }
}
