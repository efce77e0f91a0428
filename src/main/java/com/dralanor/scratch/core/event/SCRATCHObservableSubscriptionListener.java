/*
 * Listener told of each subscription, and when the last subscriber leaves.
 */
package com.dralanor.scratch.core.event;

public interface SCRATCHObservableSubscriptionListener<T> {
    void onSubscribed(SCRATCHObservable<T> observable, boolean firstSubscriber);
    void onLastSubscriberUnSubscribe(SCRATCHObservable<T> observable);
}
