/*
 * Static setters that write dependencies straight into the playback fragment's fields, one method
 * per field. Each assigns its argument as given, null included, with no checks, so calling one
 * again simply replaces the earlier value.
 */
package ca.evtara.fiberemote.main;

import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.media.player.decorator.MobileCollapsedMediaPlayerDecorator;

public final class MobileCollapsedMediaPlaybackFragment_MembersInjector {

  public static void injectMobileCollapsedMediaPlayerDecorator(MobileCollapsedMediaPlaybackFragment instance, MobileCollapsedMediaPlayerDecorator mobileCollapsedMediaPlayerDecorator) {
    instance.mobileCollapsedMediaPlayerDecorator = mobileCollapsedMediaPlayerDecorator;
  }
  public static void injectMediaPlayer(MobileCollapsedMediaPlaybackFragment instance, MediaPlayer mediaPlayer) {
    instance.mediaPlayer = mediaPlayer;
  }
}
