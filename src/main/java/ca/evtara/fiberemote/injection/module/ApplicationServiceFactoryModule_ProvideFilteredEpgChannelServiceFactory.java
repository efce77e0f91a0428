/*
 * Produces a FilteredEpgChannelService each time get() is called. It pulls an
 * ApplicationServiceFactory from the injected provider, hands it to the module's static method and
 * checks the result for null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

/**
 * Supplies FilteredEpgChannelService by delegating to ApplicationServiceFactoryModule on every get().
 */
public final class ApplicationServiceFactoryModule_ProvideFilteredEpgChannelServiceFactory implements Provider<FilteredEpgChannelService> {
  /**
   * Resolved lazily: nothing is read from this provider until get() runs.
   */
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideFilteredEpgChannelServiceFactory(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  /**
   * Performs two steps in order. It first calls factoryProvider.get(), then passes that value to
   * the static method below, so a failure from either step propagates to the caller.
   */
  @Override
  public FilteredEpgChannelService get() {
    return provideFilteredEpgChannelService(factoryProvider.get());
  }

  /**
   * Same result as calling the constructor directly. The provider is stored as given, without a
   * null check.
   */
  public static ApplicationServiceFactoryModule_ProvideFilteredEpgChannelServiceFactory create(javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideFilteredEpgChannelServiceFactory(factoryProvider);
  }

  /**
   * Callers that already hold a factory can use this to skip the provider indirection entirely.
   */
  public static FilteredEpgChannelService provideFilteredEpgChannelService(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(ApplicationServiceFactoryModule.provideFilteredEpgChannelService(factory));
  }
}
