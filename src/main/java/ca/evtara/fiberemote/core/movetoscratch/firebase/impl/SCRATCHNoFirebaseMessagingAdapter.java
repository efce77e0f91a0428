/*
 * No-op messaging adapter: topic calls are ignored and the registration token never arrives.
 */
package ca.evtara.fiberemote.core.movetoscratch.firebase.impl;

import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseMessagingAdapter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class SCRATCHNoFirebaseMessagingAdapter implements SCRATCHFirebaseMessagingAdapter {

    @Override
    public SCRATCHObservable<String> registrationToken() {
        // Returns a never-emitting observable rather than null, so subscribers can attach normally
        // but never receive a token.
        return SCRATCHObservables.never();
    }

    @Override
    public void subscribeToTopic(String topic) {

    }

    @Override
    public void unsubscribeFromTopic(String topic) {

    }
}
