/*
 * Builds the on-device overlay decorator, giving it the interactive notification dispatcher as an
 * observable rather than a fixed instance.
 */
package ca.evtara.fiberemote.core.watchon.device;

import ca.evtara.fiberemote.core.playback.notification.dispatcher.PlayerInteractiveNotificationDispatcher;
import ca.evtara.fiberemote.core.watchon.device.v2.overlay.WatchOnDeviceOverlayDecorator;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface MediaPlayerOverlayDecoratorFactory
{
    WatchOnDeviceOverlayDecorator newWatchOnDeviceOverlayDecorator(SCRATCHObservable<PlayerInteractiveNotificationDispatcher> playerInteractiveNotificationDispatcher);
}
