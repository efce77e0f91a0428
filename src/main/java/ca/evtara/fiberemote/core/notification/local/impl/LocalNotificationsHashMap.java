/*
 * Keeps local notifications in a hash map keyed by the lowercase form of each unique id, so lookup
 * and removal ignore letter case. A later put whose id differs only in case replaces the earlier
 * entry. Nested Serializer and Deserializer convert the set to and from a JSON array through the
 * notification mapper. The deserializer returns an empty map for null or empty input.
 */
package ca.evtara.fiberemote.core.notification.local.impl;

import ca.evtara.fiberemote.core.notification.local.LocalNotifications;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHStringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalNotificationsHashMap implements LocalNotifications
{
    /**
     * Keys are lowercase ids; put, getById and removeById all lowercase before touching this map.
     */
    private final Map<String, SCRATCHLocalNotification> notifications = new HashMap<>();

    public LocalNotificationsHashMap(Collection<SCRATCHLocalNotification> notifications)
    {
        for (SCRATCHLocalNotification notification : notifications)
        {
            this.put(notification);
        }
    }

    public LocalNotificationsHashMap()
    {
        this(Collections.<SCRATCHLocalNotification>emptyList());
    }

    @Override
    public Collection<SCRATCHLocalNotification> values()
    {
        // Returns the map's live view rather than a copy, which is why callers that remove while
        // iterating copy it first.
        return notifications.values();
    }

    @Override
    public SCRATCHLocalNotification put(SCRATCHLocalNotification notification)
    {
        // Returns the entry previously held under the same lowercase id, or null; a null unique id
        // throws a NullPointerException from toLowerCase.
        return notifications.put(notification.getUniqueId().toLowerCase(), notification);
    }

    @Override
    public SCRATCHLocalNotification getById(String id)
    {
        return notifications.get(id.toLowerCase());
    }

    @Override
    public SCRATCHLocalNotification remove(SCRATCHLocalNotification notification)
    {
        // Lowercases here and again in removeById; lowercasing an already lowercase id leaves it
        // unchanged.
        return removeById(notification.getUniqueId().toLowerCase());
    }

    public SCRATCHLocalNotification removeById(String uniqueId)
    {
        return notifications.remove(uniqueId.toLowerCase());
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null || getClass() != o.getClass())
        {
            return false;
        }

        LocalNotificationsHashMap that = (LocalNotificationsHashMap) o;

        // Equality compares the id-to-notification maps, so it relies on the notifications' own
        // equals.
        return notifications.equals(that.notifications);

    }

    @Override
    public int hashCode()
    {
        return notifications.hashCode();
    }

    public static final class Deserializer
    {
        public static LocalNotifications deserialize(String input)
        {
            if (SCRATCHStringUtils.isNullOrEmpty(input))
            {
                return new LocalNotificationsHashMap();
            }

            // Parses the string as a JSON array and maps it to notifications. The list then passes
            // through put, so among entries with the same lowercase id the last one wins.
            List<SCRATCHLocalNotification> scratchLocalNotifications = SCRATCHLocalNotificationMapper.toList(
                    SCRATCHConfiguration.createNewJsonParser()
                            .parse(input)
                            .getArray()
            );

            return new LocalNotificationsHashMap(scratchLocalNotifications);
        }
    }

    public static final class Serializer
    {
        public static String serialize(LocalNotifications notifications)
        {
            // Values are copied into a list first; the array's order follows the hash map's
            // iteration order, not insertion order.
            return SCRATCHLocalNotificationMapper.fromList(new ArrayList<>(notifications.values())).toString();
        }
    }
}
