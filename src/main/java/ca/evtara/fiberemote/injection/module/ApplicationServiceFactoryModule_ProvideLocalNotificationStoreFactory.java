/*
 * Creates a LocalNotificationStore on request by resolving an ApplicationServiceFactory provider
 * and delegating to the module method, throwing if that method yields null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies LocalNotificationStore by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideLocalNotificationStoreFactory implements Provider<LocalNotificationStore> {
  /**
   * Final and set only in the constructor. Lookup of the factory is postponed until get().
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideLocalNotificationStoreFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Evaluates factoryProvider.get() before the module call, so the factory is always current at
   * the time of the request.
   */
  @Override
  public LocalNotificationStore get() {
    return provideLocalNotificationStore(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideLocalNotificationStoreFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideLocalNotificationStoreFactory(factoryProvider);
  }

  /**
   * checkNotNullFromProvides either returns the store unchanged or throws NullPointerException
   * when it is null.
   */
  public static LocalNotificationStore provideLocalNotificationStore(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideLocalNotificationStore(factory));
  }
}
