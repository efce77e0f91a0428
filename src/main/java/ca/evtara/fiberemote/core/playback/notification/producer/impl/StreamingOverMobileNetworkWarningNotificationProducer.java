/*
 * Watches the playback authorization stream and, on any platform other than web, shows a warning
 * about streaming over a mobile network each time the authorization turns to the warning state.
 * doAttach keeps the attach subscription manager and maps each authorization value to a boolean,
 * letting only changes to true through. displayNotification builds a notification and wires its
 * dismiss and countdown-end events through a fresh subscription manager. A plain dismissal only
 * clears the notification, while the button or the countdown end first allows streaming over
 * cellular. doAttach must run before any display, because displayNotification adds to the attach
 * manager.
 */
package ca.evtara.fiberemote.core.playback.notification.producer.impl;

import ca.evtara.fiberemote.core.CorePlatform;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.playback.notification.impl.BasePlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.impl.NoPlayerInteractiveNotification;
import ca.evtara.fiberemote.core.playback.notification.impl.StreamingOverMobileNetworkWarningNotification;
import ca.evtara.fiberemote.core.playback.setting.NetworkPlaybackSettings;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlaybackAuthorization;

import com.dralanor.scratch.core.clock.SCRATCHClock;
import com.dralanor.scratch.core.date.SCRATCHDateProvider;
import com.dralanor.scratch.core.event.SCRATCHCancelableUtil;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class StreamingOverMobileNetworkWarningNotificationProducer extends BasePlayerInteractiveNotificationProducer {
    private final SCRATCHDateProvider dateProvider;
    private final SCRATCHClock clock;
    private final ApplicationPreferences applicationPreferences;
    private final SCRATCHObservable<SCRATCHOptional<PlaybackAuthorization>> playbackAuthorization;
    private final NetworkPlaybackSettings networkPlaybackSettings;
    /**
     * Holds the callbacks of the notification being shown; it is replaced by a new manager on each
     * display and cancelled on dismissal.
     */
    private SCRATCHSubscriptionManager notificationSubscriptionManager = new SCRATCHSubscriptionManager();
    /**
     * Set by doAttach; each new notification manager is added to it, so a notification can only be
     * displayed after attach has run.
     */
    private SCRATCHSubscriptionManager attachSubscriptionManager;

    public StreamingOverMobileNetworkWarningNotificationProducer(SCRATCHDateProvider dateProvider, SCRATCHClock clock, ApplicationPreferences applicationPreferences,
                                                                 SCRATCHObservable<SCRATCHOptional<PlaybackAuthorization>> playbackAuthorization,
                                                                 NetworkPlaybackSettings networkPlaybackSettings) {
        this.dateProvider = dateProvider;
        this.clock = clock;
        this.applicationPreferences = applicationPreferences;
        this.playbackAuthorization = playbackAuthorization;
        this.networkPlaybackSettings = networkPlaybackSettings;
    }

    @Override
    protected synchronized void doAttach(SCRATCHSubscriptionManager subscriptionManager) {
        super.doAttach(subscriptionManager);
        attachSubscriptionManager = subscriptionManager;
        // Adding the initial notification manager ties its lifetime to this attach.
        subscriptionManager.add(notificationSubscriptionManager);
        // The handle from attach() is kept with the attach subscriptions, so it ends along with
        // them.
        subscriptionManager.add(networkPlaybackSettings.attach());
        // distinctUntilChanged followed by the true filter shows the warning on transitions only:
        // for values false, true, true, false, true, displays happen on the second and fifth
        // values.
        playbackAuthorization.map(new ShouldDisplayNotification()).distinctUntilChanged()
                .filter(SCRATCHFilters.isTrue())
                .subscribe(subscriptionManager, this, new DisplayNotificationConsumer());
    }

    private void displayNotification() {
        // An existing notification is kept rather than replaced, so repeated triggers do not stack
        // warnings.
        if (hasNotification()) {
            return;
        }

        BasePlayerInteractiveNotification playerInteractiveNotification = getPlayerInteractiveNotification();

        // Cancelling the previous callbacks first keeps events from an old notification from
        // dismissing the new one.
        SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);
        SCRATCHSubscriptionManager newSubscriptionManager = new SCRATCHSubscriptionManager();
        notificationSubscriptionManager = newSubscriptionManager;
        // Registered with the attach manager so these callbacks also end when the producer is
        // detached.
        attachSubscriptionManager.add(newSubscriptionManager);
        playerInteractiveNotification.onDismiss().subscribe(new OnDismissCallback(newSubscriptionManager, this));
        playerInteractiveNotification.countdownEndReached().subscribe(new CountdownEndReachedCallback(newSubscriptionManager, this));

        setNotification(playerInteractiveNotification);
    }

    private StreamingOverMobileNetworkWarningNotification getPlayerInteractiveNotification() {
        return new StreamingOverMobileNetworkWarningNotification(dateProvider, clock, applicationPreferences, new DismissButtonCallback(this));
    }

    /**
     * Callbacks are cancelled before the notification is cleared, so the cleared notification can
     * no longer call back into the producer.
     */
    private synchronized void dismissNotification() {
        SCRATCHCancelableUtil.safeCancel(notificationSubscriptionManager);
        setNotification(NoPlayerInteractiveNotification.sharedInstance());
    }

    private void setMobilePlaybackEnabledAndDismissNotification() {
        // The cellular preference is changed before the notification is cleared.
        networkPlaybackSettings.setAllowStreamingOverCellular(true);
        dismissNotification();
    }

    @Override
    public String toString() {
        return "StreamingOverMobileNetworkWarningNotificationProducer{}";
    }

    private static class ShouldDisplayNotification implements SCRATCHFunction<SCRATCHOptional<PlaybackAuthorization>, Boolean> {
        @Override
        public Boolean apply(SCRATCHOptional<PlaybackAuthorization> input) {
            // For example, on a non-web platform an optional holding AUTHORIZED_WITH_WARNING gives
            // true, while an empty optional or any other value gives false. On WEB the result is
            // always false.
            return CorePlatform.getCurrentPlatform() != CorePlatform.WEB &&
                    input.isPresent() &&
                    input.get() == PlaybackAuthorization.AUTHORIZED_WITH_WARNING;
        }
    }

    /**
     * A user dismissal only clears the notification and leaves the cellular setting unchanged.
     */
    private static class OnDismissCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHNoContent, StreamingOverMobileNetworkWarningNotificationProducer> {
        OnDismissCallback(SCRATCHSubscriptionManager subscriptionManager, StreamingOverMobileNetworkWarningNotificationProducer parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHNoContent input, StreamingOverMobileNetworkWarningNotificationProducer parent) {
            parent.dismissNotification();
        }
    }

    /**
     * The boolean is ignored because the filter upstream lets only true values reach this
     * consumer.
     */
    private static class DisplayNotificationConsumer implements SCRATCHConsumer2<Boolean, StreamingOverMobileNetworkWarningNotificationProducer> {
        @Override
        public void accept(Boolean shouldDisplayNotifications, StreamingOverMobileNetworkWarningNotificationProducer parent) {
            parent.displayNotification();
        }
    }

    /**
     * Pressing the button enables streaming over cellular and then clears the notification.
     */
    private static class DismissButtonCallback extends Executable.CallbackWithWeakParent<MetaButton, StreamingOverMobileNetworkWarningNotificationProducer> {
        DismissButtonCallback(StreamingOverMobileNetworkWarningNotificationProducer parent) {
            super(parent);
        }

        @Override
        public void onExecute(MetaButton parameter, StreamingOverMobileNetworkWarningNotificationProducer parent) {
            parent.setMobilePlaybackEnabledAndDismissNotification();
        }
    }

    /**
     * Reaching the end of the countdown has the same effect as the button: cellular streaming is
     * enabled and the notification is cleared.
     */
    private static class CountdownEndReachedCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHNoContent, StreamingOverMobileNetworkWarningNotificationProducer> {
        CountdownEndReachedCallback(SCRATCHSubscriptionManager subscriptionManager, StreamingOverMobileNetworkWarningNotificationProducer parent) {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHNoContent input, StreamingOverMobileNetworkWarningNotificationProducer parent) {
            parent.setMobilePlaybackEnabledAndDismissNotification();
        }
    }
}
