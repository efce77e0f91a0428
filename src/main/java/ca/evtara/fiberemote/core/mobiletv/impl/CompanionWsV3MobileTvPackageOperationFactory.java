/*
 * Builds the fetch, subscribe and unsubscribe operations for the mobile TV package by passing each
 * request to the subscription connector, along with the device type fixed at construction. The
 * methods only create operations. The caller subscribes to an operation's finish event and then
 * starts it, as TbrServiceImpl does for the fetch. When serialized, the factory is written as the
 * object held in standIn.
 */
package ca.evtara.fiberemote.core.mobiletv.impl;

import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageOperationFactory;
import ca.evtara.fiberemote.core.mobiletv.MobileTvPackageSubscriptionConnector;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageDeviceType;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageSubscription;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageSubscriptionBody;
import ca.evtara.fiberemote.core.mobiletv.model.MobileTvPackageSubscriptionBodyImpl;
import ca.evtara.fiberemote.core.serialization.SerializableStandIn;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public class CompanionWsV3MobileTvPackageOperationFactory implements MobileTvPackageOperationFactory {

    private final SerializableStandIn<MobileTvPackageOperationFactory> standIn;
    private final MobileTvPackageSubscriptionConnector connector;
    private final MobileTvPackageDeviceType deviceType;

    public CompanionWsV3MobileTvPackageOperationFactory(SerializableStandIn<MobileTvPackageOperationFactory> standIn, MobileTvPackageSubscriptionConnector connector, MobileTvPackageDeviceType deviceType) {
        this.standIn = standIn;
        this.connector = connector;
        this.deviceType = deviceType;
    }

    @Override
    public SCRATCHOperation<MobileTvPackageSubscription> getFetchMobileTvPackageSubscriptionOperation() {
        return this.connector.getMobileTvPackageSubscription();
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> getSubscribeToMobileTvPackageOperation() {
        // A new request body is built from deviceType on every call, so each subscribe operation
        // gets its own body instance.
        return this.connector.subscribeToMobileTvPackage(getSubscribeToMobileTvPackageOperationBody());
    }

    private MobileTvPackageSubscriptionBody getSubscribeToMobileTvPackageOperationBody() {
            return new MobileTvPackageSubscriptionBodyImpl.Builder()
                    .deviceType(deviceType)
                    .build();
    }

    @Override
    public SCRATCHOperation<SCRATCHNoContent> getUnsubscribeToMobileTvPackageOperation() {
        // Unsubscribing names the device by its key string, not by a body object as subscribing
        // does.
        return this.connector.unsubscribeToMobileTvPackage(deviceType.getKey());
    }

    /**
     * Java serialization calls writeReplace and writes the returned standIn in place of this
     * factory, so the connector and device type are not written with it.
     */
    protected Object writeReplace() {
        return standIn;
    }
}
