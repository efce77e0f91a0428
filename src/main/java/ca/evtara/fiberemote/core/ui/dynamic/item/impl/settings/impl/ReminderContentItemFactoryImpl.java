/*
 * Puts the services a ReminderContentItem needs behind the single-argument
 * ReminderContentItemFactory interface. The constructor stores the program detail, channel lookup,
 * artwork, formatting, user interface, notification and analytics services. Each
 * newReminderContentItem call then builds a new ReminderContentItem that shares these instances
 * with every other item it created. Callers only supply the notification.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.ReminderContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings.ReminderContentItemFactory;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

public class ReminderContentItemFactoryImpl implements ReminderContentItemFactory
{
   private final ProgramDetailService programDetailService;
   private final ChannelByIdService channelByIdService;
   private final ArtworkService artworkService;

   /**
    * Both formatters are kept because the item formats the scheduled date twice: once for display
    * and once for accessibility.
    */
   private final DateFormatter dateFormatter;
   private final DateFormatterAccessible dateFormatterAccessible;
   private final MetaUserInterfaceService metaUserInterfaceService;
   private final LocalNotificationService localNotificationService;
   private final AnalyticsService analyticsService;

   public ReminderContentItemFactoryImpl(ProgramDetailService programDetailService,
                                         ChannelByIdService channelByIdService,
                                         ArtworkService artworkService,
                                         DateFormatter dateFormatter,
                                         DateFormatterAccessible dateFormatterAccessible,
                                         MetaUserInterfaceService metaUserInterfaceService,
                                         LocalNotificationService localNotificationService,
                                         AnalyticsService analyticsService)
   {
      this.programDetailService = programDetailService;
      this.channelByIdService = channelByIdService;
      this.artworkService = artworkService;
      this.dateFormatter = dateFormatter;
      this.dateFormatterAccessible = dateFormatterAccessible;
      this.metaUserInterfaceService = metaUserInterfaceService;
      this.localNotificationService = localNotificationService;
      this.analyticsService = analyticsService;
   }

   @Override
   public ContentItem newReminderContentItem(SCRATCHLocalNotification localNotification)
   {
      // Returns a new item on every call, even for the same notification. The arguments are
      // reordered to match the ReminderContentItem constructor, which takes the notification and
      // formatters first and analytics last.
      return new ReminderContentItem(localNotification, dateFormatter, dateFormatterAccessible, localNotificationService, metaUserInterfaceService, programDetailService, channelByIdService, artworkService, analyticsService);
   }
}
