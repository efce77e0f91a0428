/*
 * Supplies a LocalNotificationService whenever get() is called. The ApplicationServiceFactory is
 * looked up through a provider at that moment, and the service is null-checked before return.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies LocalNotificationService by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideLocalNotificationServiceFactory implements Provider<LocalNotificationService> {
  /**
   * This provider is the only state; it is assigned once and never changed.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideLocalNotificationServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Keeps no state between calls. Two calls give two module invocations, and their results may or
   * may not be the same object, depending on the module.
   */
  @Override
  public LocalNotificationService get() {
    return provideLocalNotificationService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideLocalNotificationServiceFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideLocalNotificationServiceFactory(factoryProvider);
  }

  /**
   * Shared by get() and by callers holding a factory already. It throws NullPointerException
   * rather than return a null service.
   */
  public static LocalNotificationService provideLocalNotificationService(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideLocalNotificationService(factory));
  }
}
