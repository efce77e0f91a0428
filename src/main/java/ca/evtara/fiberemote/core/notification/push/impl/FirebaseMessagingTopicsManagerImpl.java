/*
 * Keeps the device's topic subscriptions matching the last set passed to setTopics, by sending the
 * messaging adapter only the topics that were removed or added.
 */
package ca.evtara.fiberemote.core.notification.push.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseMessagingAdapter;
import ca.evtara.fiberemote.core.notification.push.FirebaseMessagingTopicsManager;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessagingTopicsManagerImpl implements FirebaseMessagingTopicsManager
{
    /**
     * The last applied set. It starts empty, so the first call subscribes to every topic it is
     * given.
     */
    private Set<String> currentTopics = new HashSet<>();
    private final Logger logger;
    private final SCRATCHFirebaseMessagingAdapter firebaseMessagingAdapter;

    public FirebaseMessagingTopicsManagerImpl(SCRATCHFirebaseMessagingAdapter firebaseMessagingAdapter)
    {
        this.logger = LoggerFactory.withName(getClass()).build();
        this.firebaseMessagingAdapter = firebaseMessagingAdapter;
    }

    /**
     * Synchronized so that overlapping calls cannot both compute their differences against the
     * same old set and then overwrite each other's result.
     */
    @Override
    public synchronized void setTopics(Set<String> newTopics)
    {
        logger.d("Topics changed to [%s]", StringUtils.joinStrings(newTopics, ","));
        // For example, with current {a, b} and new {b, c}, a is unsubscribed, c is subscribed and
        // b is left alone. Unsubscribing runs before subscribing.
        Set<String> deletedTopics = new HashSet<>(currentTopics);
        deletedTopics.removeAll(newTopics);
        unsubscribeFromTopics(deletedTopics);

        Set<String> newSubscribedTopics = new HashSet<>(newTopics);
        newSubscribedTopics.removeAll(currentTopics);
        subscribeToTopics(newSubscribedTopics);

        // Stores a copy, so later changes to the caller's set cannot alter the next comparison.
        currentTopics = new HashSet<>(newTopics);
    }

    private void unsubscribeFromTopics(Set<String> deletedTopics)
    {
        for (String topic : deletedTopics)
        {
            firebaseMessagingAdapter.unsubscribeFromTopic(topic);
        }
    }

    private void subscribeToTopics(Set<String> newSubscribedTopics)
    {
        for (String topic : newSubscribedTopics)
        {
            firebaseMessagingAdapter.subscribeToTopic(topic);
        }
    }

}
