/*
 * Builds a PlatformSpecificServiceFactory from four dependencies: the preferences, the companion
 * SDK, the video downloader operation factory and the NSI connector. get() pulls each one from its
 * provider, then hands them with the module to the static provide method. That method calls the
 * module's instance method and throws if it returns null. The constructor only stores the
 * providers, and nothing is resolved until get() runs. Each call fetches the dependencies afresh,
 * with whatever scoping those providers apply.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.PlatformSpecificServiceFactory;
import ca.evtara.fiberemote.core.downloadandgo.downloader.VideoDownloaderOperationFactory;
import ca.evtara.fiberemote.core.fonse.ws.connector.FonseNSIConnector;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;

import com.evtara.cts.iptv.companion.sdk.CompanionSDK;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidePlatformSpecificServiceFactoryFactory
    implements Provider<PlatformSpecificServiceFactory> {
  private final ApplicationModule module;

  /**
   * Providers rather than instances, so that resolution waits until get().
   */
  private final javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider;

  private final javax.inject.Provider<CompanionSDK> companionSdkProvider;

  private final javax.inject.Provider<VideoDownloaderOperationFactory> videoDownloaderOperationFactoryProvider;

  private final javax.inject.Provider<FonseNSIConnector> fonseNSIConnectorProvider;

  public ApplicationModule_ProvidePlatformSpecificServiceFactoryFactory(
      ApplicationModule module,
      javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider,
      javax.inject.Provider<CompanionSDK> companionSdkProvider,
      javax.inject.Provider<VideoDownloaderOperationFactory> videoDownloaderOperationFactoryProvider,
      javax.inject.Provider<FonseNSIConnector> fonseNSIConnectorProvider) {
    this.module = module;
    this.applicationPreferencesProvider = applicationPreferencesProvider;
    this.companionSdkProvider = companionSdkProvider;
    this.videoDownloaderOperationFactoryProvider = videoDownloaderOperationFactoryProvider;
    this.fonseNSIConnectorProvider = fonseNSIConnectorProvider;
  }

  @Override
  public PlatformSpecificServiceFactory get() {
    // Arguments are evaluated left to right, so each provider's get() runs in this order before
    // the module method. If one throws, the module is never called.
    return providePlatformSpecificServiceFactory(
        module,
        applicationPreferencesProvider.get(),
        companionSdkProvider.get(),
        videoDownloaderOperationFactoryProvider.get(),
        fonseNSIConnectorProvider.get());
  }

  /**
   * Static creation point used when wiring the graph; it only stores the providers and calls none
   * of them.
   */
  public static ApplicationModule_ProvidePlatformSpecificServiceFactoryFactory create(
      ApplicationModule module,
      javax.inject.Provider<ApplicationPreferences> applicationPreferencesProvider,
      javax.inject.Provider<CompanionSDK> companionSdkProvider,
      javax.inject.Provider<VideoDownloaderOperationFactory> videoDownloaderOperationFactoryProvider,
      javax.inject.Provider<FonseNSIConnector> fonseNSIConnectorProvider) {
    return new ApplicationModule_ProvidePlatformSpecificServiceFactoryFactory(
        module,
        applicationPreferencesProvider,
        companionSdkProvider,
        videoDownloaderOperationFactoryProvider,
        fonseNSIConnectorProvider);
  }

  /**
   * Takes already resolved values, so callers that hold them can skip the providers entirely.
   */
  public static PlatformSpecificServiceFactory providePlatformSpecificServiceFactory(
      ApplicationModule instance,
      ApplicationPreferences applicationPreferences,
      CompanionSDK companionSdk,
      VideoDownloaderOperationFactory videoDownloaderOperationFactory,
      FonseNSIConnector fonseNSIConnector) {
    return Preconditions.checkNotNullFromProvides(instance.providePlatformSpecificServiceFactory(
        applicationPreferences, companionSdk, videoDownloaderOperationFactory, fonseNSIConnector));
  }
}
