/*
 * Supplies, as observable state data, the set of topic names for a given topic type.
 */
package ca.evtara.fiberemote.core.notification.push;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Set;

public interface FirebaseMessagingTopicFactory {
    SCRATCHObservable<SCRATCHStateData<Set<String>>> topicsForType(FirebaseMessagingTopicType topicType);
}
