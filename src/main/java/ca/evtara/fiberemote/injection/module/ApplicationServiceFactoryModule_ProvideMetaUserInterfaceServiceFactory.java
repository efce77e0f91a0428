/*
 * Returns a MetaUserInterfaceService per request. The ApplicationServiceFactory behind it comes
 * from a provider resolved at that moment, and a null service causes a NullPointerException
 * instead of being returned.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies MetaUserInterfaceService by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceFactory implements Provider<MetaUserInterfaceService> {
  /**
   * Assigned once in the constructor. Resolution waits until a service is requested.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Calls the provider first and the module second on every invocation; nothing is remembered
   * between calls.
   */
  @Override
  public MetaUserInterfaceService get() {
    return provideMetaUserInterfaceService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceFactory(factoryProvider);
  }

  /**
   * Accepts a factory directly, so it can be used without a provider. It guarantees a non-null
   * return by throwing on null.
   */
  public static MetaUserInterfaceService provideMetaUserInterfaceService(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideMetaUserInterfaceService(factory));
  }
}
