/*
 * Contract that takes a set of topic name strings to apply.
 */
package ca.evtara.fiberemote.core.notification.push;

import java.util.Set;

public interface FirebaseMessagingTopicsManager {
    void setTopics(Set<String> topics);
}
