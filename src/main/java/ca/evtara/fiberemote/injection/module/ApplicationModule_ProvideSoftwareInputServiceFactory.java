/*
 * Supplies the Android software input service by passing the
 * PlatformSpecificImplementationsFactory, resolved on each get(), to the module's instance method.
 * Construction only stores a provider, so the implementations factory is not needed until get()
 * runs.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.softwareinput.AndroidSoftwareInputService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideSoftwareInputServiceFactory
    implements Provider<AndroidSoftwareInputService> {
  private final ApplicationModule module;
  /**
   * Provider, not value: the lookup happens inside get(), once per call.
   */
  private final javax.inject.Provider<PlatformSpecificImplementationsFactory> platformSpecificImplementationsFactoryProvider;

  public ApplicationModule_ProvideSoftwareInputServiceFactory(ApplicationModule module, javax.inject.Provider<PlatformSpecificImplementationsFactory> platformSpecificImplementationsFactoryProvider) {
    this.module = module;
    this.platformSpecificImplementationsFactoryProvider = platformSpecificImplementationsFactoryProvider;
  }

  @Override
  public AndroidSoftwareInputService get() {
    // The implementations factory is resolved before the module is called. If resolving it throws,
    // the module method never runs.
    return provideSoftwareInputService(module, platformSpecificImplementationsFactoryProvider.get());
  }

  public static ApplicationModule_ProvideSoftwareInputServiceFactory create(ApplicationModule module, javax.inject.Provider<PlatformSpecificImplementationsFactory> platformSpecificImplementationsFactoryProvider) {
    return new ApplicationModule_ProvideSoftwareInputServiceFactory(module, platformSpecificImplementationsFactoryProvider);
  }

  public static AndroidSoftwareInputService provideSoftwareInputService(ApplicationModule instance,
      PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory) {
    // NullPointerException if the module returns null, so the service is never injected as null.
    return Preconditions.checkNotNullFromProvides(instance.provideSoftwareInputService(platformSpecificImplementationsFactory));
  }
}
