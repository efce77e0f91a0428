package ca.evtara.fiberemote.core.watchon.device.impl;

import ca.evtara.fiberemote.core.playback.notification.dispatcher.PlayerInteractiveNotificationDispatcher;

/**
 * Defines the subset API exposed from a {@link WatchOnDeviceControllerImpl}.
 */
public interface WatchOnDeviceControllerForOutputTarget {
    /**
     * Output-target code gets the dispatcher without access to the rest of the controller.
     */
    PlayerInteractiveNotificationDispatcher getPlayerInteractiveNotificationDispatcher();
}
