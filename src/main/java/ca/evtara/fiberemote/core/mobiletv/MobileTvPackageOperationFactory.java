/*
 * Serializable source of three asynchronous operations: fetching the mobile TV package
 * subscription, subscribing to the package, and unsubscribing from it, where the last two yield no
 * content on success.
 */
package ca.evtara.fiberemote.core.mobiletv;

import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageSubscription;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

import java.io.Serializable;

public interface MobileTvPackageOperationFactory extends Serializable {

	SCRATCHOperation<MobileTvPackageSubscription> getFetchMobileTvPackageSubscriptionOperation();

	SCRATCHOperation<SCRATCHNoContent> getSubscribeToMobileTvPackageOperation();
	
	SCRATCHOperation<SCRATCHNoContent> getUnsubscribeToMobileTvPackageOperation();
	
}
