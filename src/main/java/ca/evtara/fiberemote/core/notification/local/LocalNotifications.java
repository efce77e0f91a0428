/*
 * A serializable set of local notifications addressed by unique id. put and remove return the
 * entry previously held, and getById looks one up by id.
 */
package ca.evtara.fiberemote.core.notification.local;

import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;

import java.io.Serializable;
import java.util.Collection;

public interface LocalNotifications extends Serializable
{
    Collection<SCRATCHLocalNotification> values();

    SCRATCHLocalNotification put(SCRATCHLocalNotification notification);

    SCRATCHLocalNotification getById(String uniqueId);

    SCRATCHLocalNotification remove(SCRATCHLocalNotification notification);
}
