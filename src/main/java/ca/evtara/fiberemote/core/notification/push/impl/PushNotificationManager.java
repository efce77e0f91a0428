/*
 * Daemon that asks the user for push notification permission at most once per start, when the
 * conditions from ShouldAskNotificationAuthorizationObservable all hold. doStart builds that
 * condition from the session configuration, the player mode and several preferences, waits until
 * it settles on true, and then calls shouldAskNotificationAuthorization through a static callback.
 * The first answer from the authorization service marks the soft permission as asked and logs a
 * granted or denied analytics event. The asked flag is also one of the condition's inputs, so the
 * condition turns false after any answer.
 */
package ca.evtara.fiberemote.core.notification.push.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventName;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.notification.NotificationAuthorizationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.util.Daemon;

import com.dralanor.scratch.core.event.SCRATCHConsumer;
import com.dralanor.scratch.core.event.SCRATCHConsumer3;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.concurrent.TimeUnit;

public class PushNotificationManager extends Daemon
{
    private final NotificationAuthorizationService notificationAuthorizationService;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration;
    private final MediaPlayer mediaPlayer;
    private final AnalyticsLoggingService analyticsLoggingService;

    public PushNotificationManager(NotificationAuthorizationService notificationAuthorizationService,
                                   ApplicationPreferences applicationPreferences,
                                   SCRATCHObservable<SCRATCHStateData<SessionConfiguration>> sessionConfiguration,
                                   MediaPlayer mediaPlayer,
                                   AnalyticsLoggingService analyticsLoggingService)
    {
        this.notificationAuthorizationService = notificationAuthorizationService;
        this.applicationPreferences = applicationPreferences;
        this.sessionConfiguration = sessionConfiguration;
        this.mediaPlayer = mediaPlayer;
        this.analyticsLoggingService = analyticsLoggingService;
    }

    @Override
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager)
    {
        // The three preferences passed through observableValue are followed live. The
        // player-hidden delay and the start debounce below are read once with getInt, so changing
        // them only takes effect on the next start.
        SCRATCHObservable<Boolean> shouldAskNotificationAuthorization = ShouldAskNotificationAuthorizationObservable.from(sessionConfiguration,
                mediaPlayer.mode(),
                applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PUSH_NOTIFICATIONS_SOFT_PERMISSION_ASKED),
                applicationPreferences.observableValue(FonseApplicationPreferenceKeys.PUSH_NOTIFICATIONS_DEVICE_CUMULATIVE_PLAYBACK_TIME_THRESHOLD_IN_SECONDS),
                applicationPreferences.observableValue(FonseApplicationPreferenceKeys.DEVICE_CUMULATIVE_PLAYBACK_TIME_IN_SECONDS),
                applicationPreferences.getInt(FonseApplicationPreferenceKeys.PUSH_NOTIFICATIONS_DEBOUNCE_ON_PLAYER_HIDDEN_IN_MILLIS));

        long debounceOnStartMillis = applicationPreferences.getInt(FonseApplicationPreferenceKeys.PUSH_NOTIFICATIONS_DEBOUNCE_ON_START_IN_MILLIS);

        // False values reach the debounce too, so the prompt needs a true value that no other
        // value follows within the start delay. first() then ends the chain, so the prompt is
        // requested at most once per start.
        shouldAskNotificationAuthorization
                .debounce(debounceOnStartMillis, TimeUnit.MILLISECONDS)
                .filter(SCRATCHFilters.isTrue())
                .first()
                .subscribeWithChildSubscriptionManager(subscriptionManager, this, new ShouldAskNotificationAuthorizationCallback());
    }

    /**
     * Receives the child subscription manager created by subscribeWithChildSubscriptionManager, so
     * the authorization request is tied to that subscription. first() keeps only the first answer,
     * so the preference is written and the event is logged once.
     */
    private void shouldAskNotificationAuthorization(SCRATCHSubscriptionManager subscriptionManager)
    {
        notificationAuthorizationService
                .askUserAuthorization()
                .first()
                .subscribe(subscriptionManager, new UpdatePermissionAndLogEvent(applicationPreferences, analyticsLoggingService));
    }

    /**
     * Marks the soft permission as asked whether the user grants or denies it, so neither answer
     * leads to a second prompt from this manager.
     */
    private static class UpdatePermissionAndLogEvent implements SCRATCHConsumer<Boolean>
    {
        private final ApplicationPreferences applicationPreferences;
        private final AnalyticsLoggingService analyticsLoggingService;

        public UpdatePermissionAndLogEvent(ApplicationPreferences applicationPreferences, AnalyticsLoggingService analyticsLoggingService)
        {
            this.applicationPreferences = applicationPreferences;
            this.analyticsLoggingService = analyticsLoggingService;
        }

        @Override
        public void accept(Boolean granted)
        {
            applicationPreferences.putBoolean(FonseApplicationPreferenceKeys.PUSH_NOTIFICATIONS_SOFT_PERMISSION_ASKED, true);
            // Exactly one of the two events is logged for each answer, chosen by the granted
            // value.
            analyticsLoggingService.logEvent(granted ? FonseAnalyticsEventName.PUSH_NOTIFICATIONS_SOFT_PERMISSION_GRANTED
                    : FonseAnalyticsEventName.PUSH_NOTIFICATIONS_SOFT_PERMISSION_DENIED);
        }
    }

    /**
     * Static, and given the manager as a parameter instead of capturing it. The Boolean value is
     * ignored because the filter before it lets only true through.
     */
    private static class ShouldAskNotificationAuthorizationCallback implements SCRATCHConsumer3<Boolean, SCRATCHSubscriptionManager, PushNotificationManager>
    {
        @Override
        public void accept(Boolean shouldAskNotificationAuthorization, SCRATCHSubscriptionManager subscriptionManager, PushNotificationManager _this)
        {
            _this.shouldAskNotificationAuthorization(subscriptionManager);
        }
    }
}
