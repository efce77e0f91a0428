package ca.evtara.fiberemote.injection.module;

import ca.evtara.fiberemote.core.stb.WatchOnService;
import ca.evtara.fiberemote.core.stbcontrol.TunedChannelController;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public final class ControllerFactoryModule_ProvideTunedChannelControllerFactory implements Provider {
  /**
   * Built from WatchOnService only. A null result throws NullPointerException.
   */
  public static TunedChannelController provideTunedChannelController(WatchOnService watchOnService) {
    return Preconditions.checkNotNullFromProvides(ControllerFactoryModule.provideTunedChannelController(watchOnService));
  }
}
