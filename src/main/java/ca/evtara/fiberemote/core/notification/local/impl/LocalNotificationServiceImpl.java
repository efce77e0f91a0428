/*
 * Keeps the app's view of scheduled reminders in step with the platform scheduler and a persistent
 * store. At construction it loads the stored set, moves entries whose date has passed into an
 * in-memory expired map and dismisses them. It repeats that split whenever the app returns to the
 * foreground. Scheduling first asks for authorization, then the scheduler, while cancelling goes
 * straight to the scheduler. Each success updates the active map, publishes and saves it, and may
 * toast. A received notification leaves the active map, and if the app is active a dialog offers
 * the action's route.
 */
package ca.evtara.fiberemote.core.notification.local.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaConfirmationDialogEx;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaConfirmationDialogWithCustomState;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.notification.NotificationAuthorizationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationService;
import ca.evtara.fiberemote.core.notification.local.LocalNotificationStore;
import ca.evtara.fiberemote.core.notification.local.LocalNotifications;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotification;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHLocalNotificationScheduler;
import ca.evtara.fiberemote.core.notification.movetoscratch.SCRATCHNotificationAction;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;
import ca.evtara.fiberemote.core.toast.Toast;
import ca.evtara.fiberemote.core.toast.Toaster;
import ca.evtara.fiberemote.core.toast.impl.StringToastImpl;

import com.dralanor.scratch.core.SCRATCHDateUtils;
import com.dralanor.scratch.core.applicationstate.SCRATCHApplicationState;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LocalNotificationServiceImpl implements LocalNotificationService
{
    /**
     * Each event carries the same active map object, not a copy, so downstream mapping reads
     * whatever it holds at that moment.
     */
    private final SCRATCHBehaviorSubject<LocalNotifications> scheduledNotificationsObservable = SCRATCHObservables.behaviorSubject();
    /**
     * Holds the subscriptions to the store load and the app-state stream started in the
     * constructor.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    private final SerializableStandIn<LocalNotificationService> standIn;
    private final NavigationService navigationService;
    private final MetaUserInterfaceService metaUserInterfaceService;
    private final Toaster toaster;
    private final DateProvider dateProvider;
    private final NotificationAuthorizationService notificationAuthorizationService;
    private final SCRATCHLocalNotificationScheduler localNotificationScheduler;
    private final LocalNotificationStore localNotificationStore;
    /**
     * Current TV account id; scheduledNotifications uses it to pick which reminders to emit.
     */
    private final SCRATCHObservable<String> currentTvAccountId;

    /**
     * Reminders whose date has passed. They are kept only in memory, never published or stored, so
     * a late-arriving notification can still be matched by id.
     */
    private final LocalNotifications expiredNotifications;
    /**
     * Reminders still pending; this is the map that is published and persisted.
     */
    private final LocalNotifications notifications;

    public LocalNotificationServiceImpl(SerializableStandIn<LocalNotificationService> standIn,
                                        NavigationService navigationService,
                                        MetaUserInterfaceService metaUserInterfaceService,
                                        Toaster toaster,
                                        DateProvider dateProvider,
                                        NotificationAuthorizationService notificationAuthorizationService,
                                        SCRATCHLocalNotificationScheduler localNotificationScheduler,
                                        LocalNotificationStore localNotificationStore,
                                        SCRATCHObservable<SCRATCHApplicationState.State> appStateObservable,
                                        SCRATCHObservable<String> currentTvAccountId)
    {
        this.standIn = standIn;
        this.navigationService = navigationService;
        this.metaUserInterfaceService = metaUserInterfaceService;
        this.toaster = toaster;
        this.dateProvider = dateProvider;
        this.notificationAuthorizationService = notificationAuthorizationService;
        this.localNotificationScheduler = localNotificationScheduler;
        this.localNotificationStore = localNotificationStore;
        this.currentTvAccountId = currentTvAccountId;

        // Both maps start empty, so lookups made before the load completes return null instead of
        // failing.
        expiredNotifications = new LocalNotificationsHashMap();
        notifications = new LocalNotificationsHashMap();

        localNotificationStore.load().subscribe(subscriptionManager, this, new LoadLocalNotificationsCallback());

        // skip(1) drops the first state emitted, so the expiry check runs only on later switches
        // to FOREGROUND. The load above already covers the starting set.
        appStateObservable.skip(1)
                .filter(SCRATCHFilters.isEqualTo(SCRATCHApplicationState.State.FOREGROUND))
                .subscribe(subscriptionManager, this, new ApplicationStateChangedToForegroundCallback());
    }

    /**
     * Used both for the freshly loaded set and for the active map itself, then publishes and saves
     * the result.
     */
    private void onLocalNotificationsLoaded(LocalNotifications localNotifications)
    {
        this.updateExpiredNotifications(localNotifications.values());
        this.notifyUpdatedNotifications();
    }

    private void updateExpiredNotifications(Collection<SCRATCHLocalNotification> receivedNotifications)
    {
        // Iterates over a copy because the input may be the active map's own values view. Removing
        // an expired entry from that map mid-iteration would otherwise throw
        // ConcurrentModificationException.
        for (SCRATCHLocalNotification localNotification : new ArrayList<>(receivedNotifications))
        {
            // Judged against the provider's now. For example, a reminder scheduled for 19:50 and
            // checked at 19:55 moves to the expired map, while one checked at 19:45 stays active.
            if (SCRATCHDateUtils.isInThePast(dateProvider.now(), localNotification.getScheduledDate()))
            {
                notifications.remove(localNotification);
                expiredNotifications.put(localNotification);
                // Asks the scheduler to dismiss the notification if it is still shown.
                localNotificationScheduler.dismissPresentedNotification(localNotification);
            }
            else
            {
                // Putting an entry already present replaces it under the same lowercase id, so
                // repeated passes add no duplicates.
                notifications.put(localNotification);
            }
        }
    }

    /**
     * Every change to the active map ends here, so subscribers and the stored copy see the same
     * contents.
     */
    private void notifyUpdatedNotifications()
    {
        scheduledNotificationsObservable.notifyEvent(notifications);
        localNotificationStore.store(notifications);
    }

    /**
     * Feeding the active map back through the load path re-runs the expiry split on entries
     * already held.
     */
    private void checkForExpiredNotifications()
    {
        onLocalNotificationsLoaded(notifications);
    }

    @Override
    public SCRATCHObservable<Collection<SCRATCHLocalNotification>> scheduledNotifications()
    {
        // switchMap rebuilds the filtered stream when the account id changes. Each mapping builds
        // a new list and leaves the shared map untouched.
        return currentTvAccountId.switchMap(new SCRATCHFunction<String, SCRATCHObservable<Collection<SCRATCHLocalNotification>>>()
        {
            @Override
            public SCRATCHObservable<Collection<SCRATCHLocalNotification>> apply(final String currentTvAccountId)
            {
                return LocalNotificationServiceImpl.this.scheduledNotificationsObservable.map(new SCRATCHFunction<LocalNotifications, Collection<SCRATCHLocalNotification>>()
                {
                    @Override
                    public Collection<SCRATCHLocalNotification> apply(LocalNotifications input)
                    {
                        List<SCRATCHLocalNotification> notificationForCurrentAccount = new ArrayList<>();
                        for (SCRATCHLocalNotification currentNotification : input.values())
                        {
                            // equals is called on the current id, so a reminder without the
                            // account extra simply doesn't match.
                            if (currentTvAccountId.equals(currentNotification.getExtras().get("EXTRAS_EPG_SCHEDULE_ITEM_TV_ACCOUNT_ID_KEY")))
                            {
                                notificationForCurrentAccount.add(currentNotification);
                            }
                        }
                        return notificationForCurrentAccount;
                    }
                });
            }
        });
    }

    @Override
    public SCRATCHObservable<Boolean> scheduleNotification(final SCRATCHLocalNotification localNotification)
    {
        // The first authorization value becomes a promise. If the user refuses, the chain resolves
        // false without calling the scheduler.
        return notificationAuthorizationService.askUserAuthorization().convert(SCRATCHPromise.<Boolean>fromFirst())
                .onSuccessReturn(new SCRATCHFunction<Boolean, SCRATCHPromise<Boolean>>()
                {
                    @Override
                    public SCRATCHPromise<Boolean> apply(Boolean isAuthorized)
                    {
                        if (isAuthorized)
                        {
                            return localNotificationScheduler.scheduleNotification(localNotification).convert(SCRATCHPromise.<Boolean>fromFirst());
                        }
                        else
                        {
                            return SCRATCHPromise.resolved(false);
                        }
                    }
                })
                .onSuccess(new SCRATCHConsumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean isScheduled)
                    {
                        // Only a true result records the reminder; false leaves the map, store and
                        // toasts unchanged.
                        if (isScheduled)
                        {
                            LocalNotificationServiceImpl.this.onNotificationScheduled(localNotification);
                        }
                    }
                });
    }

    /**
     * The reminder is put before publishing so that both the event and the stored copy include it;
     * an existing entry with the same id is replaced.
     */
    private void onNotificationScheduled(SCRATCHLocalNotification localNotification)
    {
        notifications.put(localNotification);
        notifyUpdatedNotifications();
        // A null success message means no toast.
        if (localNotification.getScheduledSuccessMessage() != null)
        {
            toaster.make(new StringToastImpl(localNotification.getScheduledSuccessMessage(), Toast.Style.INFO));
        }
    }

    @Override
    public SCRATCHObservable<Boolean> cancelScheduledNotification(final SCRATCHLocalNotification localNotification)
    {
        // No authorization check here; a true value in the consumer means the scheduler reported a
        // successful cancellation.
        return localNotificationScheduler
                .cancelScheduledNotification(localNotification)
                .convert(SCRATCHPromise.<Boolean>fromFirst())
                .onSuccess(new SCRATCHConsumer<Boolean>()
                {
                    @Override
                    public void accept(Boolean isScheduled)
                    {
                        if (isScheduled)
                        {
                            LocalNotificationServiceImpl.this.onNotificationCancelled(localNotification);
                        }
                    }
                });
    }

    private void onNotificationCancelled(SCRATCHLocalNotification localNotification)
    {
        // Removal is by lowercase unique id, so any instance with the same id in any letter case
        // removes the held entry.
        notifications.remove(localNotification);
        notifyUpdatedNotifications();
        if (localNotification.getCancelledSuccessMessage() != null)
        {
            toaster.make(new StringToastImpl(localNotification.getCancelledSuccessMessage(), Toast.Style.INFO));
        }
    }

    @Override
    public SCRATCHObservable<Boolean> isNotificationScheduled(SCRATCHLocalNotification localNotification)
    {
        return localNotificationScheduler.isNotificationScheduled(localNotification);
    }

    /**
     * Looks in the active map first, then the expired map, because an expiry pass may already have
     * moved a reminder that fired while the app was away. An unknown id is ignored.
     */
    @Override
    public void didReceiveNotificationWithUniqueId(String uniqueId, boolean isActive)
    {
        SCRATCHLocalNotification localNotification = notifications.getById(uniqueId);

        if (localNotification == null) //try to get the notification from the expired list
        {
            localNotification = expiredNotifications.getById(uniqueId);
        }

        if (localNotification != null)
        {
            // For an entry found only among expired ones this removal finds nothing, but the
            // active set is still republished and stored; the expired entry itself stays.
            notifications.remove(localNotification);
            notifyUpdatedNotifications();
            // When isActive is false the entry is dropped without showing a dialog.
            if (isActive)
            {
                metaUserInterfaceService.askConfirmation(buildNotificationReceivedDialog(localNotification));
            }
        }
    }

    /**
     * Title is the notification message, the first button navigates through the action, and the
     * second is a localized dismiss button. getAction() must be non-null here because its title is
     * read directly.
     */
    private MetaConfirmationDialogWithCustomState buildNotificationReceivedDialog(SCRATCHLocalNotification localNotification)
    {
        MetaConfirmationDialogWithCustomState dialog = new MetaConfirmationDialogWithCustomState();
        dialog.setLayoutHint(MetaConfirmationDialogEx.LayoutHint.BUTTONS_ONLY);
        dialog.setState(dialog.newCustomState()
                .setTitle(localNotification.getMessage())
                .addButton(dialog.newButton()
                                .setText(localNotification.getAction().getTitle())
                                .setButtonStyle(MetaButtonStyle.DEFAULT)
                                .setExecuteCallback(new DefaultButtonCallback(localNotification, navigationService))
                )
                .addButton(dialog.newCancelButton().setText(CoreLocalizedStrings.REMINDER_RECEIVED_DISMISS_ACTION.get()))
        );

        return dialog;
    }

    protected Object writeReplace()
    {
        return standIn;
    }

    /**
     * Static nested class holding only the notification and navigation service, so the dialog
     * button keeps no reference to the whole service.
     */
    private static class DefaultButtonCallback implements Executable.Callback<MetaButton>
    {
        private final SCRATCHLocalNotification localNotification;
        private final NavigationService navigationService;

        DefaultButtonCallback(SCRATCHLocalNotification localNotification, NavigationService navigationService)
        {
            this.localNotification = localNotification;
            this.navigationService = navigationService;
        }

        @Override
        public void onExecute(MetaButton metaButton)
        {
            //navigate to the route carried by the notification action
            SCRATCHNotificationAction action = localNotification.getAction();
            if (action != null)
            {
                // The notification route is unwrapped to its inner sub-route, and navigation to it
                // requires authentication.
                Route mainRoute = RouteUtil.getSubRouteForLocalNotificationRoute(action.getRoute());
                navigationService.navigateToRoute(mainRoute, NavigationService.NavigationOption.AUTHENTICATION_NEEDED);
            }
        }
    }

    /**
     * Static; the subscription hands it the service as its second argument, so it keeps no outer
     * reference of its own.
     */
    private static class ApplicationStateChangedToForegroundCallback implements SCRATCHConsumer2<SCRATCHApplicationState.State, LocalNotificationServiceImpl>
    {
        @Override
        public void accept(SCRATCHApplicationState.State state, LocalNotificationServiceImpl impl)
        {
            impl.checkForExpiredNotifications();
        }
    }

    private static class LoadLocalNotificationsCallback implements SCRATCHConsumer2<SCRATCHStateData<LocalNotifications>, LocalNotificationServiceImpl>
    {
        @Override
        public void accept(SCRATCHStateData<LocalNotifications> localNotificationsSCRATCHStateData,
                           LocalNotificationServiceImpl impl)
        {
            // Pending states are ignored. Null data becomes an empty map, so the expiry pass and
            // publish still run and subscribers get a first value.
            if (!localNotificationsSCRATCHStateData.isPending())
            {
                LocalNotifications localNotifications = localNotificationsSCRATCHStateData.getData();
                impl.onLocalNotificationsLoaded(localNotifications == null ? new LocalNotificationsHashMap() : localNotifications);
            }
        }
    }
}
