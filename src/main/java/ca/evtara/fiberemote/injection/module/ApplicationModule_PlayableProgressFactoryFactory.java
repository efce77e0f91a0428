/*
 * Exposes only a static helper that calls the module's instance method playableProgressFactory
 * with a given module and service factory, and rejects a null result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.media.output.impl.PlayableProgressFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class ApplicationModule_PlayableProgressFactoryFactory implements Provider {
  public static PlayableProgressFactory playableProgressFactory(ApplicationModule module,
      ApplicationServiceFactory applicationServiceFactory) {
    return Preconditions.checkNotNullFromProvides(module.playableProgressFactory(applicationServiceFactory));
  }
}
