/*
 * Supplies a VodPlatformProvider by resolving an ApplicationServiceFactory from its provider and
 * passing it to ApplicationServiceFactoryModule.provideVodPlatformProvider. get() and the static
 * method share that single module call. create only wraps the constructor.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.vod.entity.VodPlatformProvider;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideVodPlatformProviderFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideVodPlatformProviderFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public VodPlatformProvider get() {
    // Each call resolves the factory afresh, since nothing is held between calls.
    return provideVodPlatformProvider(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideVodPlatformProviderFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideVodPlatformProviderFactory(factoryProvider);
  }

  public static VodPlatformProvider provideVodPlatformProvider(ApplicationServiceFactory factory) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideVodPlatformProvider(factory));
  }
}
