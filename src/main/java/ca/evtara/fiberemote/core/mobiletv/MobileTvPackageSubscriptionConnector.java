package ca.evtara.fiberemote.core.mobiletv;

import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageSubscription;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageSubscriptionBody;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

/**
 * The settings service endpoints of the mobile TV package subscription.
 */
public interface MobileTvPackageSubscriptionConnector {
    SCRATCHOperation<MobileTvPackageSubscription> getMobileTvPackageSubscription();

    SCRATCHOperation<SCRATCHNoContent> subscribeToMobileTvPackage(MobileTvPackageSubscriptionBody body);

    /**
     * deviceType is the key of a MobileTvPackageDeviceType.
     */
    SCRATCHOperation<SCRATCHNoContent> unsubscribeToMobileTvPackage(String deviceType);
}
