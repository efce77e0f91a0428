/*
 * Supplies a DateProvider on request: get obtains the ApplicationServiceFactory from the stored
 * provider and returns what ApplicationServiceFactoryModule.provideDateProvider gives for it. The
 * result must pass a not-null check first.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideDateProviderFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideDateProviderFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public DateProvider get() {
    // If the factory provider throws, the exception passes straight out of get, since nothing here
    // catches it.
    return provideDateProvider(factoryProvider.get());
  }

  public static ApplicationServiceFactoryModule_ProvideDateProviderFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideDateProviderFactory(factoryProvider);
  }

  public static DateProvider provideDateProvider(ApplicationServiceFactory factory) {
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideDateProvider(factory));
  }
}
