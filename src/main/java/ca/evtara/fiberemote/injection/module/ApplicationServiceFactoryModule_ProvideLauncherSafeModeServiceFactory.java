/*
 * Yields a LauncherSafeModeService per get() call by fetching an ApplicationServiceFactory from a
 * provider and delegating to the module. A null from the module ends in a NullPointerException.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.authentication.LauncherSafeModeService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies LauncherSafeModeService by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideLauncherSafeModeServiceFactory implements Provider<LauncherSafeModeService> {
  /**
   * Not dereferenced in the constructor. A null provider therefore only surfaces as a
   * NullPointerException the first time get() runs.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideLauncherSafeModeServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Makes one fresh trip through the provider and the module per call, with nothing stored on this
   * object.
   */
  @Override
  public LauncherSafeModeService get() {
    return provideLauncherSafeModeService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideLauncherSafeModeServiceFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideLauncherSafeModeServiceFactory(factoryProvider);
  }

  /**
   * Wraps the module call in checkNotNullFromProvides, so callers never receive null from here.
   */
  public static LauncherSafeModeService provideLauncherSafeModeService(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideLauncherSafeModeService(factory));
  }
}
