/*
 * Drives PushNotificationManager with proxy stubs to check that the soft permission prompt appears
 * only once its condition has held for the whole start delay. The media player mode and the
 * "asked" preference are behavior subjects the test pushes values through. Any call on the
 * authorization stub counts as one prompt. The test waits on the wall clock with Thread.sleep,
 * calling start first and cancel after the last check.
 */
package ca.evtara.fiberemote.core.notification.push.impl;

import ca.evtara.fiberemote.core.analytics.AnalyticsLoggingService;
import ca.evtara.fiberemote.core.authentication.SessionConfiguration;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.notification.NotificationAuthorizationService;
import ca.evtara.fiberemote.core.preferences.ApplicationPreferences;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The soft permission prompt waits for the ask condition to hold through the whole start delay. */
public class PushNotificationManagerTest
{
    /**
     * The value answered for the debounce preference; the waits below are multiples of it.
     */
    private static final int START_DELAY_MILLIS = 1000;

    @Test
    public void promptIsShownOnlyWhenTheConditionStillHoldsAfterTheStartDelay() throws InterruptedException
    {
        // The mode starts HIDDEN and asked starts false, so the condition already holds when start
        // is called.
        SCRATCHBehaviorSubject<MediaPlayer.Mode> mode = SCRATCHObservables.behaviorSubject(MediaPlayer.Mode.HIDDEN);
        SCRATCHBehaviorSubject<Boolean> asked = SCRATCHObservables.behaviorSubject(false);
        AtomicInteger prompts = new AtomicInteger();

        ApplicationPreferences preferences = stub(ApplicationPreferences.class, (proxy, method, args) -> {
            if (method.getName().equals("getInt")) {
                // Only the debounce key answers 1000 ms; every other int preference answers 0.
                return args[0] == FonseApplicationPreferenceKeys.PUSH_NOTIFICATIONS_DEBOUNCE_ON_START_IN_MILLIS ? START_DELAY_MILLIS : 0;
            }
            if (method.getName().equals("observableValue")) {
                // The soft-permission key gets the asked subject; any other key gets a constant
                // observable of 0.
                return args[0] == FonseApplicationPreferenceKeys.PUSH_NOTIFICATIONS_SOFT_PERMISSION_ASKED ? asked : SCRATCHObservables.just(0);
            }
            return null;
        });
        // Any method called on this stub counts as a prompt and resolves to true.
        NotificationAuthorizationService authorization = stub(NotificationAuthorizationService.class, (proxy, method, args) -> {
            prompts.incrementAndGet();
            return SCRATCHPromise.resolved(true);
        });
        MediaPlayer mediaPlayer = stub(MediaPlayer.class, (proxy, method, args) -> method.getName().equals("mode") ? mode : null);
        // isFeatureEnabled answers true for every feature; other session methods answer null.
        SessionConfiguration sessionConfiguration = stub(SessionConfiguration.class, (proxy, method, args) -> method.getName().equals("isFeatureEnabled") ? true : null);

        PushNotificationManager manager = new PushNotificationManager(authorization, preferences,
                SCRATCHObservables.just(SCRATCHStateData.createSuccess(sessionConfiguration)), mediaPlayer,
                stub(AnalyticsLoggingService.class, (proxy, method, args) -> null));
        manager.start();

        // The player shows up again right after the condition turned true: no prompt.
        mode.notifyEvent(MediaPlayer.Mode.EXPANDED);
        // Waiting twice the delay leaves enough time for a prompt timed only from start to fire,
        // so a count of zero shows the mode change reset the wait.
        Thread.sleep(START_DELAY_MILLIS * 2);
        assertEquals(0, prompts.get());

        // Hidden for the whole delay: one prompt.
        mode.notifyEvent(MediaPlayer.Mode.HIDDEN);
        // Polls every 100 ms, at most 100 times (10 s in all), and stops as soon as one prompt has
        // landed.
        for (int i = 0; i < 100 && prompts.get() == 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(1, prompts.get());
        manager.cancel();
    }

    /**
     * hashCode, equals and toString are answered here with identity semantics and never reach the
     * handler. Otherwise the authorization handler would count a hashCode call as a prompt, and a
     * handler answering null for hashCode would throw when unboxed to int.
     */
    private static <T> T stub(Class<T> type, java.lang.reflect.InvocationHandler handler)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return type.getSimpleName();
                default: return handler.invoke(proxy, method, args);
            }
        }));
    }
}
