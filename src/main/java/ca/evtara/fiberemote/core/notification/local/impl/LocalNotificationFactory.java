package ca.evtara.fiberemote.core.notification.local.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationImpl;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHNotificationActionImpl;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.formatting.PluralStringFormatter;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class LocalNotificationFactory implements Serializable
{
    /**
     * Object written in this factory's place by writeReplace.
     */
    private final SerializableStandIn<LocalNotificationFactory> standIn;
    private final ApplicationPreferences applicationPreferences;
    private final DateFormatter dateFormatter;

    public LocalNotificationFactory(SerializableStandIn<LocalNotificationFactory> standIn,
                                    ApplicationPreferences applicationPreferences,
                                    DateFormatter dateFormatter)
    {
        this.standIn = standIn;
        this.applicationPreferences = applicationPreferences;
        this.dateFormatter = dateFormatter;
    }

    /**
     * The unique id joins the channel id, the start instant's string form and the account id. The
     * same program on the same channel for the same account therefore yields the same id, and the
     * service's maps hold it as one entry.
     */
    public SCRATCHLocalNotification newEpgReminderNotification(EpgScheduleItem scheduleItem, String tvAccountId)
    {
        String uniqueId = scheduleItem.getChannelId() + scheduleItem.getStartDate().toString() + tvAccountId;
        String title = CoreLocalizedStrings.REMINDER_TITLE.get();
        String startDate = dateFormatter.formatTime(scheduleItem.getStartDate(), DateFormatter.TimeFormat.HOUR_MINUTES);
        String message = CoreLocalizedStrings.REMINDER_MESSAGE_MASK.getFormatted(scheduleItem.getTitle(), startDate);
        // Lead time in minutes; it is subtracted from the start below, so with 10 minutes and a
        // 20:00 start the notification is scheduled at 19:50.
        int minutesBefore = applicationPreferences.getInt(FonseApplicationPreferenceKeys.LOCAL_NOTIFICATION_MINUTES_BEFORE_EPG_REMINDER);

        KompatInstant scheduledDate = SCRATCHDateUtils.addMinutes(scheduleItem.getStartDate(), -minutesBefore);
        // Text toasted by the service after a successful schedule; the chosen wording depends on
        // the minute count.
        String scheduledSuccessMessage = PluralStringFormatter.getFormatted(CoreLocalizedStrings.REMINDER_SCHEDULED_SUCCESS_SINGULAR,
                CoreLocalizedStrings.REMINDER_SCHEDULED_SUCCESS_PLURAL,
                minutesBefore,
                minutesBefore);
        String cancelledSuccessMessage = CoreLocalizedStrings.REMINDER_CANCELLED_SUCCESS.get();
        String actionTitle = CoreLocalizedStrings.REMINDER_RECEIVED_TUNE_CHANNEL_ACTION.get();
        // The route carries the unique id and channel id; when the user picks the action, the
        // service unwraps it to a sub-route before navigating.
        String route = RouteUtil.createLocalNotificationRoute(uniqueId, scheduleItem.getChannelId());

        // These key strings are read back by LocalNotificationServiceImpl. It filters reminders by
        // the account id key, so renaming a key here breaks that filter.
        Map<String, String> extras = new HashMap<>();
        extras.put("EXTRAS_EPG_SCHEDULE_ITEM_EPISODE_TITLE_KEY", scheduleItem.getTitle());
        extras.put("EXTRAS_EPG_SCHEDULE_ITEM_CHANNEL_ID_KEY", scheduleItem.getChannelId());
        extras.put("EXTRAS_EPG_SCHEDULE_ITEM_PROGRAM_ID_KEY", scheduleItem.getProgramId());
        extras.put("EXTRAS_EPG_SCHEDULE_ITEM_TV_ACCOUNT_ID_KEY", tvAccountId);

        return new SCRATCHLocalNotificationImpl.Builder()
                .uniqueId(uniqueId)//this key is used later to find the notification
                .title(title)
                .message(message)
                .scheduledDate(scheduledDate)
                .action(new SCRATCHNotificationActionImpl.Builder()
                                .title(actionTitle)
                                .route(route)
                                .build()
                )
                .extras(extras)
                .repeatingIntervalInSec(0L)
                .scheduledSuccessMessage(scheduledSuccessMessage)
                .cancelledSuccessMessage(cancelledSuccessMessage)
                .build();
    }

    protected Object writeReplace()
    {
        return standIn;
    }
}
