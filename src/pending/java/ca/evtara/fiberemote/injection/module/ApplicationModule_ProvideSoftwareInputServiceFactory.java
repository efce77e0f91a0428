package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.PlatformSpecificImplementationsFactory;
import ca.evtara.fiberemote.softwareinput.AndroidSoftwareInputService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideSoftwareInputServiceFactory
    implements Provider<AndroidSoftwareInputService> {
  /**
   * Throws a NullPointerException if the module returns null for the given implementations
   * factory.
   */
  public static AndroidSoftwareInputService provideSoftwareInputService(ApplicationModule instance,
      PlatformSpecificImplementationsFactory platformSpecificImplementationsFactory) {
    return Preconditions.checkNotNullFromProvides(instance.provideSoftwareInputService(platformSpecificImplementationsFactory));
  }
}
