/*
 * Fills an OnScreenPurchaseFlowTvActivity's MediaPlayer and ViewModelControllerFactory fields by
 * plain assignment; the two setters are independent, so they can run in either order and neither
 * rejects null.
 */
package ca.evtara.fiberemote.tv.osp;

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;

public final class OnScreenPurchaseFlowTvActivity_MembersInjector {
  public static void injectMediaPlayer(OnScreenPurchaseFlowTvActivity instance,
      MediaPlayer mediaPlayer) {
    instance.mediaPlayer = mediaPlayer;
  }

  public static void injectViewModelControllerFactory(OnScreenPurchaseFlowTvActivity instance,
      ViewModelControllerFactory viewModelControllerFactory) {
    instance.viewModelControllerFactory = viewModelControllerFactory;
  }
}
