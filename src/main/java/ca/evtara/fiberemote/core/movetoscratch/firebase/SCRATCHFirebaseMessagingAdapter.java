/*
 * Exposes the messaging registration token as an observable and manages topic subscriptions by
 * name.
 */
package ca.evtara.fiberemote.core.movetoscratch.firebase;

import com.dralanor.scratch.core.event.SCRATCHObservable;

public interface SCRATCHFirebaseMessagingAdapter {
    SCRATCHObservable<String> registrationToken();
    void subscribeToTopic(String topic);
    void unsubscribeFromTopic(String topic);
}
