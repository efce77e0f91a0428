/*
 * Supplies a WatchableDeviceService by resolving an ApplicationServiceFactory from its provider
 * and handing it to ApplicationServiceFactoryModule.provideWatchableDeviceService. Callers either
 * keep an instance and call get(), or call the static provide method with a factory they already
 * have.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.stb.WatchableDeviceService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideWatchableDeviceServiceFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideWatchableDeviceServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public WatchableDeviceService get() {
    // The factory is resolved when get() runs, not when the provider is created, and nothing is
    // cached afterwards.
    return provideWatchableDeviceService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideWatchableDeviceServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideWatchableDeviceServiceFactory(factoryProvider);
  }

  public static WatchableDeviceService provideWatchableDeviceService(ApplicationServiceFactory factory) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so no
    // consumer receives a null service.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideWatchableDeviceService(factory));
  }
}
