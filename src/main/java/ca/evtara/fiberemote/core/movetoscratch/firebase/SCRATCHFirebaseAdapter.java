/*
 * Combined Firebase facade joining the instance-id, analytics, messaging and storage adapters in
 * one type.
 */
package ca.evtara.fiberemote.core.movetoscratch.firebase;

public interface SCRATCHFirebaseAdapter extends SCRATCHFirebaseInstanceIdAdapter,
        SCRATCHFirebaseAnalyticsAdapter,
        SCRATCHFirebaseMessagingAdapter,
        SCRATCHFirebaseStorageAdapter {

}
