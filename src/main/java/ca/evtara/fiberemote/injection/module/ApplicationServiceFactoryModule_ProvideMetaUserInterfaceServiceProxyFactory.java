/*
 * Supplies a MetaUserInterfaceServiceProxy by resolving an ApplicationServiceFactory provider
 * inside get() and handing the factory to the module's static method. It throws rather than pass
 * on a null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.MetaUserInterfaceServiceProxy;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies MetaUserInterfaceServiceProxy by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceProxyFactory implements Provider<MetaUserInterfaceServiceProxy> {
  /**
   * The factory is fetched from this provider at request time, never ahead of it.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceProxyFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Holds no cached proxy. Each call re-runs the module method with a freshly obtained factory.
   */
  @Override
  public MetaUserInterfaceServiceProxy get() {
    return provideMetaUserInterfaceServiceProxy(factoryProvider.get());
  }

  /**
   * Equivalent to calling the constructor. The provider is kept as passed.
   */
  public static ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceProxyFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideMetaUserInterfaceServiceProxyFactory(factoryProvider);
  }

  /**
   * checkNotNullFromProvides lets a non-null proxy through unchanged and throws
   * NullPointerException for null.
   */
  public static MetaUserInterfaceServiceProxy provideMetaUserInterfaceServiceProxy(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideMetaUserInterfaceServiceProxy(factory));
  }
}
