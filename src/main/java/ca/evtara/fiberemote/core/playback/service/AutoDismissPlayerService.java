/*
 * Declares how a player notification is registered for auto-dismissal, how dismissal is observed
 * as a Boolean stream, and how dismissal is requested.
 */
package ca.evtara.fiberemote.core.playback.service;

import ca.evtara.fiberemote.core.playback.notification.impl.BasePlayerInteractiveNotification;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface AutoDismissPlayerService
{
    void setAutoDismissPlayerActive( BasePlayerInteractiveNotification notification );
    SCRATCHObservable<Boolean> isAutoDismissPlayerDismissed();
    Boolean dismissAutoDismissPlayer();
}
