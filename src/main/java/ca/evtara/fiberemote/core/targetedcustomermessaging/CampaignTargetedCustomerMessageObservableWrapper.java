/*
 * Defines access to targeted customer messaging info as an observable state value, plus operations
 * to drop the cached copy and ask for a background refresh.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public interface CampaignTargetedCustomerMessageObservableWrapper {
    SCRATCHObservable<SCRATCHStateData<TargetedCustomerMessagingInfo>> targetedCustomerMessagingObservable();

    void clearCache();

    void checkForUpdateInBackground();
}
