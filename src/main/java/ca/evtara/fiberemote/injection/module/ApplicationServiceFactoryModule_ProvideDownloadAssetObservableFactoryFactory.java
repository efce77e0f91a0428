/*
 * Provides the DownloadAssetObservableFactory binding. The ApplicationServiceFactory is requested
 * from the stored provider only inside get and then passed to ApplicationServiceFactoryModule. The
 * module's result is checked for null before it is returned.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetObservableFactory;
import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationServiceFactoryModule_ProvideDownloadAssetObservableFactoryFactory
    implements Provider {
  private final javax.inject.Provider<ApplicationServiceFactory> factoryProvider;

  public ApplicationServiceFactoryModule_ProvideDownloadAssetObservableFactoryFactory(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public DownloadAssetObservableFactory get() {
    return provideDownloadAssetObservableFactory(factoryProvider.get());
  }

  /**
   * This only wraps the given provider in a new instance; nothing is resolved until get is called,
   * so creating it early in graph setup does nothing beyond allocation.
   */
  public static ApplicationServiceFactoryModule_ProvideDownloadAssetObservableFactoryFactory create(
      javax.inject.Provider<ApplicationServiceFactory> factoryProvider) {
    return new ApplicationServiceFactoryModule_ProvideDownloadAssetObservableFactoryFactory(
        factoryProvider);
  }

  public static DownloadAssetObservableFactory provideDownloadAssetObservableFactory(
      ApplicationServiceFactory factory) {
    // This applies the same null guard as get, since get routes through this method.
    return Preconditions.checkNotNullFromProvides(
        ApplicationServiceFactoryModule.provideDownloadAssetObservableFactory(factory));
  }
}
