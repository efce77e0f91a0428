/*
 * Sets the dependencies of a WatchNextChannelWorker by assigning straight into four of its fields:
 * the continue-enjoying repository, the artwork service, the VOD providers service and the channel
 * asset sizes. Each static method touches only its own field, so the calls are independent of each
 * other, and calling one again replaces the value it set earlier.
 */
package ca.evtara.fiberemote.tv.channels.watchnextchannel;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.continueenjoying.ContinueEnjoyingRepository;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes;

public final class WatchNextChannelWorker_MembersInjector {
  public static void injectContinueEnjoyingRepository(WatchNextChannelWorker instance,
      ContinueEnjoyingRepository continueEnjoyingRepository) {
    instance.continueEnjoyingRepository = continueEnjoyingRepository;
  }

  public static void injectArtworkService(WatchNextChannelWorker instance,
      ArtworkService artworkService) {
    instance.artworkService = artworkService;
  }

  public static void injectVodProvidersService(WatchNextChannelWorker instance,
      VodProvidersService vodProvidersService) {
    instance.vodProvidersService = vodProvidersService;
  }

  public static void injectAssetSizes(WatchNextChannelWorker instance,
      ChannelAssetSizes assetSizes) {
    instance.assetSizes = assetSizes;
  }
}
