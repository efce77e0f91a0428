/*
 * Builds a settings-screen content item for one scheduled reminder, using a local notification's
 * extras and scheduled date. initializeFields takes the program and channel ids from the extras
 * and requests one program-detail observable and one channel observable. These feed the
 * playability marker, the artwork, the channel logo and the accessible source description. Two
 * fixed text lines show the episode title and the scheduled date. The always-visible delete button
 * runs a PrimaryAction that shows a confirmation dialog, and the dialog's confirm button holds a
 * second PrimaryAction with confirmation turned off, which cancels the scheduled notification.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.settings;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.analytics.AnalyticsService;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellText;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.CellTextImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.ContentItemSourceAccessibleDescription;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BadgeImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.BaseContentItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.MarkerFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.VisibilityDecoratorImpl;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelLogoImageFlowObservableFactory;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.EpgChannelCanPlayObservable;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable;
import ca.evtara.fiberemote.ticore.date.DateFormatter;
import ca.evtara.fiberemote.ticore.date.DateFormatterAccessible;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.Arrays;

public class ReminderContentItem extends BaseContentItem
{

   /**
    * The reminder shown by this item. Its extras supply the program id, channel id and episode
    * title, and the same object is passed to cancelScheduledNotification when the user confirms
    * deletion.
    */
   private final SCRATCHLocalNotification localNotification;

   private final DateFormatter dateFormatter;
   private final DateFormatterAccessible dateFormatterAccessible;
   private final LocalNotificationService localNotificationService;
   private final MetaUserInterfaceService metaUserInterfaceService;
   private final ProgramDetailService programDetailService;
   private final ChannelByIdService channelByIdService;
   private final ArtworkService artworkService;

   public ReminderContentItem(SCRATCHLocalNotification localNotification,
                              DateFormatter dateFormatter,
                              DateFormatterAccessible dateFormatterAccessible,
                              LocalNotificationService localNotificationService,
                              MetaUserInterfaceService metaUserInterfaceService,
                              ProgramDetailService programDetailService,
                              ChannelByIdService channelByIdService,
                              ArtworkService artworkService,
                              AnalyticsService analyticsService)
   {
      super(analyticsService, null);

      this.localNotification = localNotification;
      this.dateFormatter = dateFormatter;
      this.dateFormatterAccessible = dateFormatterAccessible;
      this.localNotificationService = localNotificationService;
      this.metaUserInterfaceService = metaUserInterfaceService;
      this.programDetailService = programDetailService;
      this.channelByIdService = channelByIdService;
      this.artworkService = artworkService;
   }

   /**
    * Returns the program id from the notification extras. initializeFields passes it to
    * programDetailService.programDetail.
    */
   private static String getProgramId(SCRATCHLocalNotification localNotification)
   {
      return localNotification.getExtras().get("EXTRAS_EPG_SCHEDULE_ITEM_PROGRAM_ID_KEY");
   }

   /**
    * Returns the channel id from the notification extras. The channel lookup built from it drives
    * the marker, images, logo and accessible description.
    */
   private static String getChannelId(SCRATCHLocalNotification localNotification)
   {
      return localNotification.getExtras().get("EXTRAS_EPG_SCHEDULE_ITEM_CHANNEL_ID_KEY");
   }

   /**
    * Returns the episode title from the extras. It becomes the title line, part of the
    * confirmation message and part of the delete button's accessible description.
    */
   private static String getEpisodeTitle(SCRATCHLocalNotification localNotification)
   {
      return localNotification.getExtras().get("EXTRAS_EPG_SCHEDULE_ITEM_EPISODE_TITLE_KEY");
   }

   /**
    * Formats the scheduled instant as a short month/day date and an hour:minute time, then fills
    * both into the localized mask. It is called once with the visual formatter and once with the
    * accessible formatter, so screen readers get their own wording of the same instant.
    */
   private static String getFormattedScheduledDate(SCRATCHLocalNotification localNotification, DateFormatter dateFormatter)
   {
      KompatInstant scheduledDate = localNotification.getScheduledDate();
      return CoreLocalizedStrings.REMINDER_SCHEDULED_DATE_TIME_MESSAGE_MASK.getFormatted(dateFormatter.formatDate(scheduledDate, DateFormatter.DateFormat.SHORT_MONTH_SHORT_DAY),
            dateFormatter.formatTime(scheduledDate, DateFormatter.TimeFormat.HOUR_MINUTES));
   }

   @Override
   protected void initializeFields()
   {

      // Both progress values are set to PROGRESS_GONE, so a reminder item never shows progress.
      this.buttonProgress = this.progress = PROGRESS_GONE;
      // A tap on the cell does nothing. Deletion happens only through the button.
      this.cellExecuteCallback = Executable.Callback.None.sharedInstance();

      // A single program-detail observable is shared as both the show-type source and the artwork
      // owner of the image factory.
      SCRATCHObservable programDetailObservable = programDetailService.programDetail(getProgramId(localNotification));
      // A single channel observable is shared by the can-play check, the image factory, the logo
      // factory and the accessible description.
      SCRATCHObservable<SCRATCHStateData<EpgChannel>> channelObservable = channelByIdService.channelById(getChannelId(localNotification));

      // The same can-play observable drives both the marker and the image factory, so they agree
      // on whether the channel can be played.
      EpgChannelCanPlayObservable canPlayObservable = new EpgChannelCanPlayObservable(channelObservable);
      this.marker = MarkerFactory.create(canPlayObservable);

      this.imageFlowObservableFactory = new ProgramContentImageFlowObservable.FactoryBuilder()
            .setShowTypeFrom(programDetailObservable, channelObservable)
            .addArtworkOwner(programDetailObservable)
            .setCanPlayObservable(canPlayObservable)
            .build();

      this.channelLogoImageFlowObservableFactory = new EpgChannelLogoImageFlowObservableFactory(channelObservable, artworkService);

      this.badgeImageFlowObservableFactory = BadgeImageFlowObservableFactory.NO_IMAGE_FLOW_FACTORY;

      final String episodeTitle = getEpisodeTitle(localNotification);
      final String formattedScheduledDate = getFormattedScheduledDate(localNotification, dateFormatter);
      final String formattedScheduledDateAccessible = getFormattedScheduledDate(localNotification, dateFormatterAccessible);
      // The lines are fixed at initialization and are not recomputed. The date line also carries
      // the accessible text, while the title line carries only the plain title.
      this.lines = SCRATCHObservables.just(Arrays.<CellText>asList(
            new CellTextImpl(episodeTitle, CellText.Style.TITLE, 2),
            new CellTextImpl(formattedScheduledDate, formattedScheduledDateAccessible, CellText.Style.DETAILS, 1)
      ));

      // The button gets the visual date text, not the accessible one, because that string is used
      // only inside the confirmation dialog's message.
      this.button = SCRATCHObservables.just(new VisibilityDecoratorImpl<>(Visibility.VISIBLE, new DeleteReminderButton(localNotification, episodeTitle, formattedScheduledDate, localNotificationService, metaUserInterfaceService)));

      this.sourceAccessibleDescription = ContentItemSourceAccessibleDescription.createWithEpgChannelStateData(channelObservable);
   }

   /**
    * A delete button whose automation id, image, action and accessible description are all
    * constant single-value observables.
    */
   private static class DeleteReminderButton extends MetaButtonExImpl
   {
      private final MetaAction<Boolean> deleteReminderMetaAction;
      private final SCRATCHObservable<String> accessibleDescription;

      private DeleteReminderButton(SCRATCHLocalNotification localNotification, String episodeTitle, String formattedScheduledDate, LocalNotificationService localNotificationService, MetaUserInterfaceService metaUserInterfaceService)
      {
         this.deleteReminderMetaAction = new PrimaryAction(localNotification, episodeTitle, formattedScheduledDate, true, localNotificationService, metaUserInterfaceService);
         // The accessible description is formatted once from the episode title and reused on every
         // call.
         this.accessibleDescription = SCRATCHObservables.just(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_REMINDER_DELETE_BUTTON_MASK.getFormatted(episodeTitle));
      }

      @Override
      public SCRATCHObservable<AutomationId> automationId()
      {
         return SCRATCHObservables.just(AutomationId.CONTENT_ITEM_BUTTON_REMINDER_DELETE);
      }

      @Override
      public SCRATCHObservable<MetaButtonEx.Image> image()
      {
         return SCRATCHObservables.just(MetaButtonEx.Image.DELETE_REMINDER);
      }

      @Override
      public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
      {
         return SCRATCHObservables.just(deleteReminderMetaAction);
      }

      @Override
      public SCRATCHObservable<String> accessibleDescription()
      {
         return accessibleDescription;
      }

      /**
       * Serves both as a meta action and as a button callback. The askConfirmation flag decides
       * whether executing it shows a dialog or cancels the reminder.
       */
      private static class PrimaryAction implements Executable.Callback<MetaButton>, MetaAction<Boolean>
      {
         private final SCRATCHLocalNotification localNotification;
         private final String episodeTitle;
         private final String formattedScheduledDate;
         private final boolean askConfirmation;
         private final LocalNotificationService localNotificationService;
         private final MetaUserInterfaceService metaUserInterfaceService;

         PrimaryAction(SCRATCHLocalNotification localNotification, String episodeTitle, String formattedScheduledDate, boolean askConfirmation, LocalNotificationService localNotificationService, MetaUserInterfaceService metaUserInterfaceService)
         {
            this.localNotification = localNotification;
            this.episodeTitle = episodeTitle;
            this.formattedScheduledDate = formattedScheduledDate;
            this.askConfirmation = askConfirmation;
            this.localNotificationService = localNotificationService;
            this.metaUserInterfaceService = metaUserInterfaceService;
         }

         private static MetaConfirmationDialogWithCustomState buildAskConfirmationToDeleteReminderDialog(SCRATCHLocalNotification localNotification, String episodeTitle, String formattedScheduledDate, LocalNotificationService localNotificationService, MetaUserInterfaceService metaUserInterfaceService)
         {
            MetaConfirmationDialogWithCustomState state = new MetaConfirmationDialogWithCustomState();
            state.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
            // The destructive confirm button gets a new PrimaryAction built with askConfirmation
            // false, so pressing it cancels the notification directly instead of opening another
            // dialog. The second button is the standard cancel button.
            state.setState(state.newCustomState()
                  .setTitle(CoreLocalizedStrings.REMINDER_DELETE_ACTION_TITLE.get())
                  .setMessage(CoreLocalizedStrings.REMINDER_DELETE_ACTION_MESSAGE_MASK.getFormatted(episodeTitle, formattedScheduledDate))
                  .addButton(state.newButton()
                        .setButtonStyle(MetaButtonStyle.DESTRUCTIVE)
                        .setText(CoreLocalizedStrings.REMINDER_DELETE_ACTION_CONFIRM.get())
                        .setExecuteCallback(new PrimaryAction(localNotification, episodeTitle, formattedScheduledDate, false, localNotificationService, metaUserInterfaceService)))
                  .addButton(state.newCancelButton())
            );
            return state;
         }

         @Override
         public void onExecute(MetaButton metaButton)
         {
            // Ignores the pressed button and delegates to execute, so the dialog's confirm button
            // and the item's button share one code path.
            execute();
         }

         @Override
         public SCRATCHPromise<Boolean> execute()
         {
            // Example: the item button's action is built with true and opens the dialog. The
            // dialog's confirm action is built with false and reaches the cancel branch.
            if (askConfirmation)
            {
               metaUserInterfaceService.askConfirmation(buildAskConfirmationToDeleteReminderDialog(localNotification, episodeTitle, formattedScheduledDate, localNotificationService, metaUserInterfaceService));
            }
            else
            {
               localNotificationService.cancelScheduledNotification(localNotification);
            }
            // Resolves true at once in both branches. In the confirmation branch this happens
            // before the user answers, so the result does not report whether the reminder was
            // deleted.
            return SCRATCHPromise.resolved(true);
         }
      }
   }
}
