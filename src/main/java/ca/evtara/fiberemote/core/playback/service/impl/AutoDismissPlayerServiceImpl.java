/*
 * Tracks whether the user dismissed an auto-dismiss player and exposes that as an observable that
 * starts at false. A notification must first be registered through setAutoDismissPlayerActive.
 * Until then, dismissAutoDismissPlayer returns false and emits nothing.
 */
package ca.evtara.fiberemote.core.playback.service.impl;

import ca.evtara.fiberemote.core.playback.notification.impl.BasePlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.service.AutoDismissPlayerService;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AutoDismissPlayerServiceImpl implements AutoDismissPlayerService
{
    /**
     * A behavior subject, so each new subscriber immediately receives the latest value; within
     * this class only true is pushed after the initial false.
     */
    private final SCRATCHBehaviorSubject<Boolean> isAutoDismissPlayerDismissed = SCRATCHObservables.behaviorSubject(false);
    private BasePlayerInteractiveNotification playerInteractiveNotification = null;

    @Override
    public Boolean dismissAutoDismissPlayer()
    {
        if (this.playerInteractiveNotification != null)
        {
            this.isAutoDismissPlayerDismissed.notifyEvent(true);
            return true;
        }
        return false;
    }

    @Override
    public SCRATCHObservable<Boolean> isAutoDismissPlayerDismissed()
    {
        return this.isAutoDismissPlayerDismissed;
    }

    @Override
    public void setAutoDismissPlayerActive(BasePlayerInteractiveNotification playerInteractiveNotification)
    {
        this.playerInteractiveNotification = playerInteractiveNotification;
    }
}
