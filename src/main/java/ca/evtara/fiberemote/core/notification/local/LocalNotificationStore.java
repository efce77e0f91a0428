/*
 * Saves a set of local notifications and loads it back as an observable state that may be pending.
 */
package ca.evtara.fiberemote.core.notification.local;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface LocalNotificationStore
{
    void store(LocalNotifications notifications);

    SCRATCHObservable<SCRATCHStateData<LocalNotifications>> load();
}
