/*
 * Interface for creating a content item for a reminder's local notification.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings;

import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;

public interface ReminderContentItemFactory
{
   ContentItem newReminderContentItem(SCRATCHLocalNotification localNotification);
}
