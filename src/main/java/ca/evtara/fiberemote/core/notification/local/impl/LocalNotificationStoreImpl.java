/*
 * Saves the active notifications as one JSON string in application preferences and reads it back.
 * store overwrites the whole stored value on each call. load reads and parses the preference when
 * called and wraps the result as a successful state, so it never reports pending.
 */
package ca.evtara.fiberemote.core.notification.local.impl;

import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.notification.local.LocalNotifications;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class LocalNotificationStoreImpl implements LocalNotificationStore
{
    private final ApplicationPreferences applicationPreferences;

    public LocalNotificationStoreImpl(ApplicationPreferences applicationPreferences)
    {
        this.applicationPreferences = applicationPreferences;
    }

    @Override
    public void store(LocalNotifications notifications)
    {
        applicationPreferences.putString(FonseApplicationPreferenceKeys.STORED_LOCAL_NOTIFICATIONS, LocalNotificationsHashMap.Serializer.serialize(notifications));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<LocalNotifications>> load()
    {
        // An absent or empty preference yields an empty map rather than null, since the
        // deserializer handles that case.
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(
                LocalNotificationsHashMap.Deserializer.deserialize(applicationPreferences.getString(FonseApplicationPreferenceKeys.STORED_LOCAL_NOTIFICATIONS))
        ));
    }
}
