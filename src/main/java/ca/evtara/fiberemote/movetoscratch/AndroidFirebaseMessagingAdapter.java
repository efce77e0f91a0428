/*
 * Connects Firebase Cloud Messaging to an observable token and to topic subscription calls. The
 * FirebaseMessaging instance is fetched lazily on first use.
 */
package ca.evtara.fiberemote.movetoscratch;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseMessagingAdapter;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

public class AndroidFirebaseMessagingAdapter implements SCRATCHFirebaseMessagingAdapter
{
    private final LazyInitReference<FirebaseMessaging> firebaseMessaging;

    public AndroidFirebaseMessagingAdapter()
    {
        firebaseMessaging = new LazyInitReference<>(FirebaseMessaging::getInstance);
    }

    @NonNull
    @Override
    public SCRATCHObservable<String> registrationToken()
    {
        // Each call makes a new subject and a new token request; the token is emitted only when
        // the Firebase task succeeds, because only a success listener is attached.
        SCRATCHBehaviorSubject<String> registrationToken = SCRATCHObservables.behaviorSubject();
        firebaseMessaging.get().getToken().addOnSuccessListener(registrationToken::notifyEvent);

        return registrationToken;
    }

    @Override
    public void subscribeToTopic(String topic)
    {
        // The returned Firebase task is not observed, so the outcome of the subscription is not
        // reported to the caller.
        firebaseMessaging.get().subscribeToTopic(topic);
    }

    @Override
    public void unsubscribeFromTopic(String topic)
    {
        firebaseMessaging.get().unsubscribeFromTopic(topic);
    }
}
