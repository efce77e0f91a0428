/*
 * Supplies ScreensaverManager in two steps. get() resolves the ApplicationServiceFactory, then the
 * static helper passes it to the module's instance method and rejects null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideScreensaverManagerFactory implements Provider<ScreensaverManager> {
  private final ApplicationModule module;
  private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

  public ApplicationModule_ProvideScreensaverManagerFactory(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    this.module = module;
    this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
  }

  @Override
  public ScreensaverManager get() {
    // The dependency provider is called first, then the module; nothing is kept between calls.
    return provideScreensaverManager(module, applicationServiceFactoryProvider.get());
  }

  /**
   * Only stores its arguments; neither the module nor the provider is touched until get().
   */
  public static ApplicationModule_ProvideScreensaverManagerFactory create(ApplicationModule module, javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    return new ApplicationModule_ProvideScreensaverManagerFactory(module, applicationServiceFactoryProvider);
  }

  public static ScreensaverManager provideScreensaverManager(ApplicationModule instance,
      ApplicationServiceFactory applicationServiceFactory) {
    // NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideScreensaverManager(applicationServiceFactory));
  }
}
