/*
 * Turns an ApplicationServiceFactory, obtained lazily from a provider, into the CardService
 * exposed by ApplicationServiceFactoryModule.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideCardServiceFactory
    implements Provider {
  /**
   * This is kept as a provider rather than a resolved factory, so construction does not depend on
   * when the ApplicationServiceFactory becomes available.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideCardServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public CardService get() {
    // This is a two-step chain: the provider yields the factory, then provideCardService maps it
    // to the service.
    return provideCardService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideCardServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideCardServiceFactory(factoryProvider);
  }

  public static CardService provideCardService(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideCardService(factory));
  }
}
