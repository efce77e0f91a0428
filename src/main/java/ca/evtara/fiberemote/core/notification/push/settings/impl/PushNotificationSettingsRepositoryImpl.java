/*
 * Tracks whether push notifications are on by pairing a user choice with the system authorization
 * state from NotificationAuthorizationService. The user choice is stored in application
 * preferences and mirrored in a behavior subject. Turning notifications on goes through the
 * authorization prompt and stores whatever answer comes back, while turning them off stores false
 * directly. Readers get an observable that recombines both flags, and the system flag is read
 * again each time the application state moves into the foreground.
 */
package ca.evtara.fiberemote.core.notification.push.settings.impl;

import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.notification.NotificationAuthorizationService;
import ca.evtara.fiberemote.core.notification.push.settings.PushNotificationSettingsRepository;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.state.MobileApplicationState;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

public class PushNotificationSettingsRepositoryImpl implements PushNotificationSettingsRepository
{
    /**
     * Holds the user's own choice, seeded at construction from the stored NOTIFICATIONS_ENABLED
     * preference so subscribers get a value before any call to setPushNotificationsEnabled.
     */
    private final SCRATCHBehaviorSubject<Boolean> areNotificationsEnabledForUser;
    private final NotificationAuthorizationService notificationAuthorizationService;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<MobileApplicationState> applicationState;
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    public PushNotificationSettingsRepositoryImpl(ApplicationPreferences applicationPreferences, NotificationAuthorizationService notificationAuthorizationService, SCRATCHObservable<MobileApplicationState> applicationState)
    {
        this.applicationPreferences = applicationPreferences;
        this.notificationAuthorizationService = notificationAuthorizationService;
        this.applicationState = applicationState;
        this.areNotificationsEnabledForUser = SCRATCHObservables.behaviorSubject(applicationPreferences.getBoolean(FonseApplicationPreferenceKeys.NOTIFICATIONS_ENABLED));
    }

    @Override
    public void setPushNotificationsEnabled(boolean pushNotificationsEnabled)
    {
        // Enabling needs the prompt, while disabling never asks the system: the else branch writes
        // false to both the preference and the subject at once.
        if (pushNotificationsEnabled)
        {
            /*
                We ask the user what she wants.
                Then we keep her choice internally (preferences and observable).
                We are displaying the actual state if the system has authorized it (we listen to onForeground)
             */
            notificationAuthorizationService.askUserAuthorization().first().subscribe(new SCRATCHBaseObservableCallback<Boolean>(subscriptionManager)
            {
                // Only the first answer is handled because of first(); a false answer, such as a
                // declined prompt, is stored just like true, so the preference and subject follow
                // the answer rather than the requested value.
                @Override
                protected void onEvent(Boolean aBoolean)
                {
                    applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.NOTIFICATIONS_ENABLED, aBoolean);//we don't care if OS gave us permission, we need to put respect user choice internatly
                    areNotificationsEnabledForUser.notifyEvent(aBoolean);// we don't care if OS gave us permission, we need to respect user choice internally
                }
            });
        }
        else {
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.NOTIFICATIONS_ENABLED, false);
            areNotificationsEnabledForUser.notifyEvent(false);
        }
    }

    @Override
    public SCRATCHObservable<Boolean> arePushNotificationsEnabled()
    {
        // Builds a new combined observable on each call; the pair of system flag and user flag is
        // reduced to a single Boolean by Mappers.areBothTrue.
        return new SCRATCHObservableCombinePair<>(areSystemNotificationsEnabled(), areNotificationsEnabledForUser).map(Mappers.<Boolean>areBothTrue());
    }

    private SCRATCHObservable<Boolean> areSystemNotificationsEnabled()
    {
        // Each foreground transition starts a fresh areNotificationsAuthorized query through
        // switchMap, so the system authorization is read again after every return to the
        // foreground.
        return onApplicationStateChangeToForeground().switchMap(new SCRATCHFunction<MobileApplicationState, SCRATCHObservable<Boolean>>()
        {
            @Override
            public SCRATCHObservable<Boolean> apply(MobileApplicationState applicationState)
            {
                return notificationAuthorizationService.areNotificationsAuthorized();
            }
        });
    }

    private SCRATCHObservable<MobileApplicationState> onApplicationStateChangeToForeground()
    {
        // distinctUntilChanged comes before the filter so repeated FOREGROUND values do not
        // retrigger the query; FOREGROUND, FOREGROUND, another state, then FOREGROUND passes two
        // events.
        return applicationState
                .distinctUntilChanged()
                .filter(SCRATCHFilters.isEqualTo(MobileApplicationState.FOREGROUND));
    }
}
