/*
 * Supplies a VoiceSearchService by resolving an ApplicationServiceFactory from its provider and
 * passing it to ApplicationServiceFactoryModule.provideVoiceSearchService. get() uses the stored
 * provider. The static provideVoiceSearchService takes the factory directly.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideVoiceSearchServiceFactory implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideVoiceSearchServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public VoiceSearchService get() {
    // The factory is looked up on each call, so no instance is kept between injections here.
    return provideVoiceSearchService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideVoiceSearchServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideVoiceSearchServiceFactory(factoryProvider);
  }

  public static VoiceSearchService provideVoiceSearchService(ApplicationServiceFactory factory) {
    // Throws a NullPointerException instead of returning null when the module yields no service.
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideVoiceSearchService(factory));
  }
}
