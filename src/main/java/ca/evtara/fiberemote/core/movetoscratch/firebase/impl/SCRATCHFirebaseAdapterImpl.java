/*
 * Composes four separate adapters into the single combined Firebase interface, forwarding each
 * call unchanged to the adapter for its area. Analytics calls go to the analytics adapter, token
 * and topic calls go to the messaging adapter, and uploads go to the storage adapter. The
 * instance-id adapter is stored, but because its interface declares no methods, nothing is
 * forwarded to it. Real and no-op adapters can therefore be mixed area by area.
 */
package ca.evtara.fiberemote.core.movetoscratch.firebase.impl;

import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseAnalyticsAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseInstanceIdAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseMessagingAdapter;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseStorageAdapter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.Map;

public class SCRATCHFirebaseAdapterImpl implements SCRATCHFirebaseAdapter {

    private final SCRATCHFirebaseInstanceIdAdapter instanceIdAdapter;
    private final SCRATCHFirebaseAnalyticsAdapter analyticsAdapter;
    private final SCRATCHFirebaseMessagingAdapter messagingAdapter;
    private final SCRATCHFirebaseStorageAdapter storageAdapter;

    /**
     * No argument is checked for null; a null adapter fails only when a call for its area is
     * forwarded to it.
     */
    public SCRATCHFirebaseAdapterImpl(SCRATCHFirebaseInstanceIdAdapter instanceIdAdapter,
                                      SCRATCHFirebaseAnalyticsAdapter analyticsAdapter,
                                      SCRATCHFirebaseMessagingAdapter messagingAdapter,
                                      SCRATCHFirebaseStorageAdapter storageAdapter) {
        this.instanceIdAdapter = instanceIdAdapter;
        this.analyticsAdapter = analyticsAdapter;
        this.messagingAdapter = messagingAdapter;
        this.storageAdapter = storageAdapter;
    }

    @Override
    public void logEvent(String name, Map<String, Object> parameters) {
        analyticsAdapter.logEvent(name, parameters);
    }

    @Override
    public SCRATCHObservable<String> registrationToken() {
        // Returns the messaging adapter's observable itself, so every caller subscribes to
        // whatever that adapter emits.
        return messagingAdapter.registrationToken();
    }

    @Override
    public void subscribeToTopic(String topic) {
        messagingAdapter.subscribeToTopic(topic);
    }

    @Override
    public void unsubscribeFromTopic(String topic) {
        messagingAdapter.unsubscribeFromTopic(topic);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> uploadFile(String remotePath, String localPath, String contentType, Map<String, String> metadata) {
        // All arguments, including the metadata map, are passed through unchanged.
        return storageAdapter.uploadFile(remotePath, localPath, contentType, metadata);
    }

}
