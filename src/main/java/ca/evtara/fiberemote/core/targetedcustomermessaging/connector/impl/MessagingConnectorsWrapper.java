/*
 * Routes each messaging call to one of two connectors, picked from the value of a boolean
 * observable: true selects the alternate connector and false the default one. The connector is
 * taken afresh on every call, so a later change of the flag affects later calls without rebuilding
 * this wrapper.
 */
package ca.evtara.fiberemote.core.targetedcustomermessaging.connector.impl;

import ca.evtara.fiberemote.core.targetedcustomermessaging.TargetedCustomerMessagingInfo;
import ca.evtara.fiberemote.core.targetedcustomermessaging.connector.MessagingV1Connector;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

public class MessagingConnectorsWrapper implements MessagingV1Connector
{
    private final SCRATCHObservable<MessagingV1Connector> connector;

    public MessagingConnectorsWrapper(MessagingV1Connector messagingV1ConnectorDefault, MessagingV1Connector messagingV1ConnectorAlternate, SCRATCHObservable<Boolean> isAlternateConnectorObservable)
    {
        // Both connectors are reached only through this mapping, and neither is called until a
        // fetch or delete runs.
        this.connector = isAlternateConnectorObservable.map(isAlternateConnectorEnabled -> isAlternateConnectorEnabled ? messagingV1ConnectorAlternate : messagingV1ConnectorDefault);
    }

    @Override
    public SCRATCHPromise<TargetedCustomerMessagingInfo> fetchDisplayGroupNotification(final String displayGroupId, final String accountNumber)
    {
        // fromFirst turns the observable into a promise of its first connector, and the call is
        // then made on that connector, whose promise is returned.
        return connector.convert(SCRATCHPromise.<MessagingV1Connector>fromFirst()).onSuccessReturn(messagingV1Connector -> messagingV1Connector.fetchDisplayGroupNotification(displayGroupId, accountNumber));
    }

    @Override
    public SCRATCHPromise<SCRATCHNoContent> deleteAccountNotification(final String displayGroupId, final String accountNumber)
    {
        return connector.convert(SCRATCHPromise.<MessagingV1Connector>fromFirst()).onSuccessReturn(messagingV1Connector -> messagingV1Connector.deleteAccountNotification(displayGroupId, accountNumber));
    }
}
