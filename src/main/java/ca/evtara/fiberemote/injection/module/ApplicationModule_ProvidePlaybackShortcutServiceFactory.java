/*
 * Supplies PlaybackShortcutService from an ApplicationServiceFactory through a static module
 * method. It therefore keeps no module reference, only the dependency provider.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.fonse.ApplicationServiceFactory;
import ca.evtara.fiberemote.core.playback.shortcuts.PlaybackShortcutService;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ApplicationModule_ProvidePlaybackShortcutServiceFactory implements Provider<PlaybackShortcutService> {
  private final javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider;

  public ApplicationModule_ProvidePlaybackShortcutServiceFactory(
      javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    this.applicationServiceFactoryProvider = applicationServiceFactoryProvider;
  }

  @Override
  public PlaybackShortcutService get() {
    // Each call resolves the service factory again and asks the module for a result; this class
    // caches nothing.
    return providePlaybackShortcutService(applicationServiceFactoryProvider.get());
  }

  public static ApplicationModule_ProvidePlaybackShortcutServiceFactory create(
      javax.inject.Provider<ApplicationServiceFactory> applicationServiceFactoryProvider) {
    return new ApplicationModule_ProvidePlaybackShortcutServiceFactory(applicationServiceFactoryProvider);
  }

  public static PlaybackShortcutService providePlaybackShortcutService(
      ApplicationServiceFactory applicationServiceFactory) {
    // A null from the module throws NullPointerException here instead of being injected.
    return Preconditions.checkNotNullFromProvides(ApplicationModule.providePlaybackShortcutService(applicationServiceFactory));
  }
}
