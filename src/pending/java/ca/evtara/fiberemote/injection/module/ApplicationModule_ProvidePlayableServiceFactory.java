package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.playback.service.PlayableService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidePlayableServiceFactory implements Provider<PlayableService> {
  /**
   * Throws a NullPointerException if the module's instance method returns null for the given
   * factory.
   */
  public static PlayableService providePlayableService(ApplicationModule instance,
      ApplicationServiceFactory applicationServiceFactory) {
    return Preconditions.checkNotNullFromProvides(instance.providePlayableService(applicationServiceFactory));
  }
}
