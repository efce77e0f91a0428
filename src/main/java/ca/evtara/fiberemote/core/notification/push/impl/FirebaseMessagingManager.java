/*
 * Keeps the messaging topic subscriptions in line with four topic sources: TV service, feature,
 * channel map and VOD provider. On start it combines the latest state of each source into one set
 * of topics, which stays pending while any source is pending. The result is gated by the
 * push-notifications-enabled observable, so while it is disabled a fixed error state with an empty
 * set is emitted instead. Repeated states are dropped, and each non-pending state replaces the
 * manager's topics. The subscription lives in the subscription manager given to doStart.
 */
package ca.evtara.fiberemote.core.notification.push.impl;

import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicFactory;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicType;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicsManager;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.Daemon;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.operation.SCRATCHError;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessagingManager extends Daemon {

    /**
     * Not pending and carrying an empty set, so when notifications are disabled the subscriber
     * calls setTopics with an empty set, clearing all topics.
     */
    private static final SCRATCHStateData<Set<String>> PUSH_NOTIFICATIONS_ARE_DISABLED_ERROR = SCRATCHStateData.createWithError(
            new SCRATCHError(0, "Push notifications are disabled"),
            TiCollectionsUtils.<String>setOf()
    );

    private final FirebaseMessagingTopicFactory topicFactory;
    private final FirebaseMessagingTopicsManager topicsManager;
    private final SCRATCHObservable<Boolean> pushNotificationsEnabled;

    public FirebaseMessagingManager(
            FirebaseMessagingTopicFactory topicFactory,
            FirebaseMessagingTopicsManager topicsManager,
            SCRATCHObservable<Boolean> pushNotificationsEnabled
    ) {
        this.topicFactory = topicFactory;
        this.topicsManager = topicsManager;
        this.pushNotificationsEnabled = pushNotificationsEnabled;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void doStart(SCRATCHSubscriptionManager subscriptionManager) {
        // Local copy captured by the subscriber lambda below.
        final FirebaseMessagingTopicsManager topicsManager = this.topicsManager;

        final SCRATCHObservable<SCRATCHStateData<Set<String>>> tvServiceTopics = topicFactory.topicsForType(FirebaseMessagingTopicType.TV_SERVICE);
        final SCRATCHObservable<SCRATCHStateData<Set<String>>> featureTopics = topicFactory.topicsForType(FirebaseMessagingTopicType.FEATURE);
        final SCRATCHObservable<SCRATCHStateData<Set<String>>> channelMapTopics = topicFactory.topicsForType(FirebaseMessagingTopicType.CHANNEL_MAP);
        final SCRATCHObservable<SCRATCHStateData<Set<String>>> vodProviderTopics = topicFactory.topicsForType(FirebaseMessagingTopicType.VOD_PROVIDER);
        SCRATCHObservableCombineLatest.builder()
                .append(tvServiceTopics)
                .append(featureTopics)
                .append(channelMapTopics)
                .append(vodProviderTopics)
                .buildEx()
                .map(values -> {
                    SCRATCHStateData<Set<String>> tvServiceState = values.from(tvServiceTopics);
                    SCRATCHStateData<Set<String>> featureState = values.from(featureTopics);
                    SCRATCHStateData<Set<String>> channelMapState = values.from(channelMapTopics);
                    SCRATCHStateData<Set<String>> vodProviderState = values.from(vodProviderTopics);

                    // Any pending source makes the whole result pending, so a partial topic list
                    // never reaches the topics manager.
                    if (SCRATCHStateDataUtils.anyStateDataIsPending(tvServiceState, featureState, channelMapState, vodProviderState)) {
                        return SCRATCHStateData.<Set<String>>createPending();
                    } else {
                        // A HashSet union removes topics shared by several sources; for example,
                        // TV service {a,b} plus feature {b} with the other two empty gives {a,b}.
                        // A source in an error state is not pending, and its data is included,
                        // with null data treated as empty by nullSafe.
                        Set<String> topics = new HashSet<>();
                        topics.addAll(SCRATCHCollectionUtils.nullSafe(tvServiceState.getData()));
                        topics.addAll(SCRATCHCollectionUtils.nullSafe(featureState.getData()));
                        topics.addAll(SCRATCHCollectionUtils.nullSafe(channelMapState.getData()));
                        topics.addAll(SCRATCHCollectionUtils.nullSafe(vodProviderState.getData()));
                        return SCRATCHStateData.<Set<String>>createSuccess(topics);
                    }
                })
                .compose(SCRATCHTransformers.onlyWhenWithFallback(pushNotificationsEnabled, PUSH_NOTIFICATIONS_ARE_DISABLED_ERROR))
                .distinctUntilChanged()
                .subscribe(subscriptionManager, data -> {
                    // Pending states are skipped, so the manager keeps its current topics until
                    // every source has settled.
                    if (!data.isPending()) {
                        topicsManager.setTopics(data.getNonNullData());
                    }
                });
    }
}
