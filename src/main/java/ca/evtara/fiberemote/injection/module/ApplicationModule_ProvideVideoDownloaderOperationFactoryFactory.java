/*
 * Supplies the VideoDownloaderOperationFactory from the stored module's no-argument instance
 * method, with a null check on the result.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvideVideoDownloaderOperationFactoryFactory
    implements Provider<VideoDownloaderOperationFactory> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideVideoDownloaderOperationFactoryFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public VideoDownloaderOperationFactory get() {
    // There are no dependencies to resolve; each call simply asks the module again.
    return provideVideoDownloaderOperationFactory(module);
  }

  public static ApplicationModule_ProvideVideoDownloaderOperationFactoryFactory create(
      ApplicationModule module) {
    return new ApplicationModule_ProvideVideoDownloaderOperationFactoryFactory(module);
  }

  public static VideoDownloaderOperationFactory provideVideoDownloaderOperationFactory(
      ApplicationModule instance) {
    // Throws NullPointerException on a null result, so injection fails at this point rather than
    // at first use.
    return Preconditions.checkNotNullFromProvides(instance.provideVideoDownloaderOperationFactory());
  }
}
