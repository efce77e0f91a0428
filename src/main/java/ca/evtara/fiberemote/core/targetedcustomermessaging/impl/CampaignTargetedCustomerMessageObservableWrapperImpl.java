/*
 * Puts a narrower interface over a campaign messaging source that refreshes in the background, and
 * passes each call straight to the wrapped object. Callers can observe the messaging state, ask
 * for a background update check, or clear the cache. Clearing the cache here invalidates the held
 * data and starts a refresh.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging.impl;

import ca.evtara.fiberemote.core.targetedcustomermessaging.CampaignTargetedCustomerMessageObservableWrapper;
import ca.evtara.fiberemote.core.targetedcustomermessaging.CampaignTargetedCustomerMessagingObservableWithRefreshInBackground;
import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingInfo;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

public class CampaignTargetedCustomerMessageObservableWrapperImpl implements CampaignTargetedCustomerMessageObservableWrapper
{
    private final CampaignTargetedCustomerMessagingObservableWithRefreshInBackground campaignTargetedCustomerMessagingObservableWithRefreshInBackground;

    public CampaignTargetedCustomerMessageObservableWrapperImpl(CampaignTargetedCustomerMessagingObservableWithRefreshInBackground campaignTargetedCustomerMessagingObservableWithRefreshInBackground)
    {
        this.campaignTargetedCustomerMessagingObservableWithRefreshInBackground = campaignTargetedCustomerMessagingObservableWithRefreshInBackground;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<TargetedCustomerMessagingInfo>> targetedCustomerMessagingObservable()
    {
        // Returns the shared form of the wrapped source rather than the source itself.
        return campaignTargetedCustomerMessagingObservableWithRefreshInBackground.share();
    }

    @Override
    public void checkForUpdateInBackground()
    {
        campaignTargetedCustomerMessagingObservableWithRefreshInBackground.checkForUpdateInBackground();
    }

    @Override
    public void clearCache()
    {
        // Maps clearCache onto invalidateDataAndRefresh, so clearing the cache also starts a new
        // load.
        campaignTargetedCustomerMessagingObservableWithRefreshInBackground.invalidateDataAndRefresh();
    }
}
