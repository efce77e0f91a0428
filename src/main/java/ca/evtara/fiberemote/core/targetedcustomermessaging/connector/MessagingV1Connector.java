package ca.evtara.fiberemote.core.targetedcustomermessaging.connector;

import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingInfo;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

/**
 * Both calls address the same display group and TV account pair. Results arrive through promises,
 * so callers react when the request settles rather than waiting on the call.
 */
public interface MessagingV1Connector {
    
    /**
     * Fetches the targeted customer messaging info for a given display group and TV account identifier.
     * 
     * @param displayGroupId The display group identifier
     * @param tvAccountId The TV account identifier
     * @return A promise containing the TargetedCustomerMessagingInfo.
     */
    SCRATCHPromise<TargetedCustomerMessagingInfo> fetchDisplayGroupNotification(String displayGroupId, String tvAccountId);

    /**
     * Deletes the notification for a given display group and TV account identifier.
     * 
     * @param displayGroupId The display group identifier
     * @param tvAccountId The TV account identifier
     * @return A promise resolved with no content once the deletion is done.
     */
    SCRATCHPromise<SCRATCHNoContent> deleteAccountNotification(String displayGroupId, String tvAccountId);
    
}
