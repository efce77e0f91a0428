/*
 * Supplies the PictureInPictureOnboarding by taking an ApplicationServiceFactory from the injected
 * provider and passing it to ApplicationServiceFactoryModule.providePictureInPictureOnboarding.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.media.player.PictureInPictureOnboarding;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvidePictureInPictureOnboardingFactory implements Provider<PictureInPictureOnboarding> {
  /**
   * The only dependency; read lazily from get rather than in the constructor.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvidePictureInPictureOnboardingFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public PictureInPictureOnboarding get() {
    // Each call fetches the factory anew and reruns the module method; this class keeps no copy of
    // either.
    return providePictureInPictureOnboarding(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvidePictureInPictureOnboardingFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvidePictureInPictureOnboardingFactory(factoryProvider);
  }

  public static PictureInPictureOnboarding providePictureInPictureOnboarding(ApplicationServiceFactory factory) {
    // Usable without an instance, for example when the factory is already at hand; throws
    // NullPointerException on a null result.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.providePictureInPictureOnboarding(factory));
  }
}
