/*
 * Provides a MediaPlayerOverlayInteractionHelper on each get() call. It looks up an
 * ApplicationServiceFactory through the stored provider, passes it to the module's static method
 * and refuses to return null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.playback.userinteraction.MediaPlayerOverlayInteractionHelper;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies MediaPlayerOverlayInteractionHelper by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideMediaPlayerOverlayInteractionHelperFactory implements Provider<MediaPlayerOverlayInteractionHelper> {
  /**
   * Held as given; nothing is resolved at construction time.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideMediaPlayerOverlayInteractionHelperFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Two steps per call: fetch the factory, then build the helper through the static method below.
   * Any exception from either step reaches the caller.
   */
  @Override
  public MediaPlayerOverlayInteractionHelper get() {
    return provideMediaPlayerOverlayInteractionHelper(factoryProvider.get());
  }

  /**
   * Equivalent to new with the same argument. It performs no validation of the provider.
   */
  public static ApplicationServiceFactoryModule_ProvideMediaPlayerOverlayInteractionHelperFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideMediaPlayerOverlayInteractionHelperFactory(factoryProvider);
  }

  /**
   * Usable without an instance of this class. checkNotNullFromProvides throws NullPointerException
   * when the module returns null and otherwise passes the helper through.
   */
  public static MediaPlayerOverlayInteractionHelper provideMediaPlayerOverlayInteractionHelper(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideMediaPlayerOverlayInteractionHelper(factory));
  }
}
