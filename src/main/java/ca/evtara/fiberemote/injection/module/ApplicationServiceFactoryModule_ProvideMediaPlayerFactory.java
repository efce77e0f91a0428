/*
 * Hands out a MediaPlayer by fetching an ApplicationServiceFactory from a provider and passing it
 * to the module, rejecting null results.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies MediaPlayer by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideMediaPlayerFactory implements Provider<MediaPlayer> {
  /**
   * Unresolved until get() is called; this class does not cache the factory it yields.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideMediaPlayerFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Each call repeats the provider lookup and the module call, so lifetime or sharing of the
   * player is decided outside this class.
   */
  @Override
  public MediaPlayer get() {
    return provideMediaPlayer(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideMediaPlayerFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideMediaPlayerFactory(factoryProvider);
  }

  /**
   * Returns the module's player, or throws NullPointerException when it is null.
   */
  public static MediaPlayer provideMediaPlayer(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideMediaPlayer(factory));
  }
}
