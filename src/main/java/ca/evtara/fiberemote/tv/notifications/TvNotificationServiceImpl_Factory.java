/*
 * Dagger provider for TvNotificationServiceImpl, whose one dependency is a KillSwitchService.
 */
package ca.evtara.fiberemote.tv.notifications;

import ca.evtara.fiberemote.core.killswitch.KillSwitchService;

import dagger.internal.Provider;

public final class TvNotificationServiceImpl_Factory implements Provider<TvNotificationServiceImpl> {
  /**
   * Kept so that the dependency is fetched on each get(), not once at construction.
   */
  private final javax.inject.Provider<KillSwitchService> killSwitchServiceProvider;

  public TvNotificationServiceImpl_Factory(
      javax.inject.Provider<KillSwitchService> killSwitchServiceProvider) {
    this.killSwitchServiceProvider = killSwitchServiceProvider;
  }

  @Override
  public TvNotificationServiceImpl get() {
    // Each call asks the provider for a KillSwitchService and builds a new service object; no
    // instance is cached here.
    return newInstance(killSwitchServiceProvider.get());
  }

  public static TvNotificationServiceImpl_Factory create(
      javax.inject.Provider<KillSwitchService> killSwitchServiceProvider) {
    return new TvNotificationServiceImpl_Factory(killSwitchServiceProvider);
  }

  /**
   * Builds the service from an instance already in hand, with no provider involved.
   */
  public static TvNotificationServiceImpl newInstance(KillSwitchService killSwitchService) {
    return new TvNotificationServiceImpl(killSwitchService);
  }
}
