/*
 * Provides a TunedChannelController for injection from a WatchOnService rather than a
 * ControllerFactory: get() resolves the service provider and passes the service to the static
 * provide method, which delegates to ControllerFactoryModule and rejects null.
 */
package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stbcontrol.TunedChannelController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideTunedChannelControllerFactory implements Provider {
  private final javax.inject.Provider<WatchOnService> watchOnServiceProvider;

  public ControllerFactoryModule_ProvideTunedChannelControllerFactory(javax.inject.Provider<WatchOnService> watchOnServiceProvider) {
    this.watchOnServiceProvider = watchOnServiceProvider;
  }

  /**
   * The provider is queried on every call; this class caches no controller.
   */
  @Override
  public TunedChannelController get() {
    return provideTunedChannelController(watchOnServiceProvider.get());
  }

  public static ControllerFactoryModule_ProvideTunedChannelControllerFactory create(javax.inject.Provider<WatchOnService> watchOnServiceProvider) {
    return new ControllerFactoryModule_ProvideTunedChannelControllerFactory(watchOnServiceProvider);
  }

  /**
   * Static so it works without this class; a null result from the module method becomes a
   * NullPointerException.
   */
  public static TunedChannelController provideTunedChannelController(WatchOnService watchOnService) {
    return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideTunedChannelController(watchOnService));
  }
}
