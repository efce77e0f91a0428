/*
 * Exposes the ChannelFiltersService binding by fetching the ApplicationServiceFactory at call time
 * and passing it to ApplicationServiceFactoryModule.provideChannelFiltersService. get and the
 * static method share one path, so the null check applies whichever entry point is used.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideChannelFiltersServiceFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideChannelFiltersServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ChannelFiltersService get() {
    return provideChannelFiltersService(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideChannelFiltersServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideChannelFiltersServiceFactory(factoryProvider);
  }

  public static ChannelFiltersService provideChannelFiltersService(ApplicationServiceFactory factory
      ) {
    // checkNotNullFromProvides returns its argument unchanged when it is not null and throws
    // NullPointerException otherwise.
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideChannelFiltersService(factory));
  }
}
