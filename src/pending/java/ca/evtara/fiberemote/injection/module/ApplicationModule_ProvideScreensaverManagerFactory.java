package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideScreensaverManagerFactory implements Provider<ScreensaverManager> {
  /**
   * Needs the module instance, and throws a NullPointerException if its method returns null.
   */
  public static ScreensaverManager provideScreensaverManager(ApplicationModule instance,
      ApplicationServiceFactory applicationServiceFactory) {
    return Preconditions.checkNotNullFromProvides(instance.provideScreensaverManager(applicationServiceFactory));
  }
}
