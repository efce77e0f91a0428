/*
 * Creates, for given network info, the operation whose result holds the NSI subscriber id.
 */
package ca.evtara.fiberemote.core.authentication;

import ca.evtara.fiberemote.core.fonse.ws.connector.NSIId;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface FetchSubscriberIdOperationFactory {

    SCRATCHOperation<NSIId> createNew(AuthnzNetworkInfoProvider.NetworkInfo networkInfo);
}
