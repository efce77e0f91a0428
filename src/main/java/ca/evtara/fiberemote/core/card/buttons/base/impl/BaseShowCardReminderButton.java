/*
 * A card button that schedules or cancels a local reminder notification for a show. Both
 * visibility and enabled state come straight from the single canUseReminderButton input. The
 * label, image and accessible description each flip on whether the reminder is already scheduled.
 * The primary action pairs that flag with the notification state data to choose an add or a remove
 * action bound to the notification service. Every observable is built once in the constructor, and
 * the accessors return those same instances.
 */
package ca.evtara.fiberemote.core.card.buttons.base.impl;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.buttons.impl.CardButtonExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaAction;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class BaseShowCardReminderButton extends CardButtonExImpl
{
    /**
     * Derived from the scheduled flag; describes the action the button would perform next (cancel
     * when scheduled, add otherwise).
     */
    private final SCRATCHObservable<String> accessibleDescription;
    private final SCRATCHObservable<MetaButtonEx.Image> image;
    /**
     * Backs both isVisible() and isEnabled(), so the button is never shown disabled or enabled
     * while hidden.
     */
    private final SCRATCHObservable<Boolean> isVisible;
    private final SCRATCHObservable<String> label;
    /**
     * Recomputed whenever the scheduled flag or the notification state changes, yielding a new
     * action object bound to the current notification.
     */
    private final SCRATCHObservable<MetaAction<Boolean>> primaryAction;


    /**
     *
     * @param canUseReminderButton
     * <br>Combine of:</br>
     * <ul>
     *     <li>playingState should be ON_LATER</li>
     *     <li>current channel should not be an SVOD entry point nor a PVR channel</li>
     *     <li>notificationIsvalid should be valid</li>
     *     <li>remindersAllowed reminder FeatureConfiguration should be allowed</li>
     * </ul>
     */
    BaseShowCardReminderButton(SCRATCHObservable<Boolean> canUseReminderButton,
                                 SCRATCHObservable<SCRATCHStateData<SCRATCHLocalNotification>> notificationData,
                                 SCRATCHObservable<Boolean> epgScheduleItemReminderNotificationScheduled,
                                 LocalNotificationService localNotificationService)
    {
        // Registers each input with the base class under a debug name; the names given here are
        // the ones that identify the inputs in debug output.
        addInputDebug("canUseReminderButton", canUseReminderButton);
        addInputDebug("epgScheduleItemReminderNotificationStateData", notificationData);
        addInputDebug("isEpgScheduleItemReminderNotificationScheduled", epgScheduleItemReminderNotificationScheduled);

        this.isVisible = canUseReminderButton;
        this.accessibleDescription = epgScheduleItemReminderNotificationScheduled.map(new AccessibleDescriptionMapper());
        this.label = epgScheduleItemReminderNotificationScheduled.map(new LabelMapper());
        this.image = epgScheduleItemReminderNotificationScheduled.map(new ImageMapper());
        // The action needs both values because removing or adding requires the actual notification
        // object, not just the scheduled flag.
        this.primaryAction = new SCRATCHObservableCombinePair<>(epgScheduleItemReminderNotificationScheduled, notificationData).map(new PrimaryActionMapper(localNotificationService));
    }

    @Override
    public SCRATCHObservable<AutomationId> automationId()
    {
        // Constant identifier so UI automation can locate the reminder button regardless of its
        // state.
        return SCRATCHObservables.just(AutomationId.CARD_BUTTON_REMINDER);
    }

    @Override
    public SCRATCHObservable<String> accessibleDescription()
    {
        return accessibleDescription;
    }

    @Override
    public SCRATCHObservable<MetaButtonEx.Image> image()
    {
        return image;
    }

    @Override
    public SCRATCHObservable<Boolean> isEnabled()
    {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisible;
    }

    @Override
    public SCRATCHObservable<String> label()
    {
        return label;
    }

    @Override
    public SCRATCHObservable<MetaAction<Boolean>> primaryAction()
    {
        return primaryAction;
    }

    /**
     * Turns the (scheduled flag, notification state) pair into the executable primary action,
     * holding the service that the produced actions will call.
     */
    private static class PrimaryActionMapper implements SCRATCHFunction<SCRATCHObservableCombinePair.PairValue<Boolean, SCRATCHStateData<SCRATCHLocalNotification>>, MetaAction<Boolean>>
    {
        private final LocalNotificationService localNotificationService;

        public PrimaryActionMapper(LocalNotificationService localNotificationService)
        {
            this.localNotificationService = localNotificationService;
        }

        @Override
        public MetaAction<Boolean> apply(SCRATCHObservableCombinePair.PairValue<Boolean, SCRATCHStateData<SCRATCHLocalNotification>> value)
        {
            SCRATCHStateData<SCRATCHLocalNotification> notificationStateData = value.second();
            // While the notification is pending or failed, a shared no-op action is returned so
            // pressing the button does nothing.
            if(!notificationStateData.isSuccess())
            {
                return MetaAction.BooleanNone.sharedInstance();
            }

            SCRATCHLocalNotification epgReminderLocalNotification = Validate.notNull(notificationStateData.getData());
            // Unboxes the scheduled flag; true means a reminder for this notification already
            // exists, so the action must cancel it.
            boolean isReminded = value.first();
            if(isReminded)
            {
                return new RemoveReminderAction(epgReminderLocalNotification, localNotificationService);
            }
            else
            {
                return new AddReminderAction(epgReminderLocalNotification, localNotificationService);
            }
        }
    }

    /**
     * Maps the scheduled flag to the button text: true gives the cancel text, false the reminder
     * text.
     */
    private static class LabelMapper implements SCRATCHFunction<Boolean, String>
    {
        public LabelMapper()
        {
        }

        @Override
        public String apply(Boolean shouldShowReminderSubtitle)
        {
            if (shouldShowReminderSubtitle)
            {
                return CoreLocalizedStrings.CANCEL.get();
            }
            else
            {
                return CoreLocalizedStrings.BUTTON_REMINDER.get();
            }
        }
    }

    /**
     * Same true/false split as the label, choosing the remove-reminder or add-reminder icon so
     * text and image stay in step.
     */
    private static class ImageMapper implements SCRATCHFunction<Boolean, MetaButtonEx.Image>
    {
        public ImageMapper()
        {
        }

        @Override
        public MetaButtonEx.Image apply(Boolean shouldShowReminderSubtitle)
        {
            if (shouldShowReminderSubtitle)
            {
                return MetaButtonEx.Image.REMOVE_REMINDER;
            }
            else
            {
                return MetaButtonEx.Image.ADD_REMINDER;
            }
        }
    }

    /**
     * Package-visible action that schedules the given notification when executed.
     */
    static class AddReminderAction implements MetaAction<Boolean>
    {

        private final SCRATCHLocalNotification epgReminder;
        private final LocalNotificationService localNotificationService;

        AddReminderAction(SCRATCHLocalNotification epgReminder, LocalNotificationService localNotificationService)
        {
            this.epgReminder = epgReminder;
            this.localNotificationService = localNotificationService;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            localNotificationService.scheduleNotification(epgReminder);
            // Resolves immediately with TRUE after the schedule call; the promise does not wait
            // for or report the outcome of scheduling.
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
    }

    /**
     * Counterpart of AddReminderAction that cancels the given scheduled notification.
     */
    static class RemoveReminderAction implements MetaAction<Boolean>
    {

        private final SCRATCHLocalNotification epgReminder;
        private final LocalNotificationService localNotificationService;

        RemoveReminderAction(SCRATCHLocalNotification epgReminder, LocalNotificationService localNotificationService)
        {
            this.epgReminder = epgReminder;
            this.localNotificationService = localNotificationService;
        }

        @Override
        public SCRATCHPromise<Boolean> execute()
        {
            localNotificationService.cancelScheduledNotification(epgReminder);
            // Like the add action, resolves with TRUE at once after requesting cancellation.
            return SCRATCHPromise.resolved(Boolean.TRUE);
        }
    }

    /**
     * Mirrors LabelMapper with the accessibility strings, so screen readers announce cancel when a
     * reminder is already scheduled.
     */
    private static class AccessibleDescriptionMapper implements SCRATCHFunction<Boolean, String>
    {
        @Override
        public String apply(Boolean shouldShowReminderSubtitle)
        {
            if (shouldShowReminderSubtitle)
            {
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_REMINDER_CANCEL.get();
            }
            else
            {
                return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_CARD_BUTTON_REMINDER.get();
            }
        }
    }
}
