/*
 * Deletes one registered device from the TV account that is active when the operation starts.
 * start() takes only the first account id from the observable, and the static callback then asks
 * the connector for a delete operation with that id and the stored udid. That inner operation's
 * finish result is dispatched unchanged as this operation's own result, so success or failure
 * passes straight through.
 */
package ca.evtara.fiberemote.core.device.registered.impl;

import ca.evtara.fiberemote.core.device.registered.DeviceRegistrationsConnector;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCallbackWithWeakParent;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

public class DeleteRegisteredDeviceOperation extends SCRATCHShallowOperation<SCRATCHNoContent>
{
    private final DeviceRegistrationsConnector deviceRegistrationsConnector;
    private final SCRATCHObservable<String> activeTvAccountId;
    private final String udid;

    public DeleteRegisteredDeviceOperation(DeviceRegistrationsConnector deviceRegistrationsConnector, SCRATCHObservable<String> activeTvAccountId, String udid)
    {
        this.deviceRegistrationsConnector = deviceRegistrationsConnector;
        this.activeTvAccountId = activeTvAccountId;
        this.udid = udid;
    }

    @Override
    public void start()
    {
        super.start();
        // Only the first account id is used, so later account changes never trigger a second
        // delete; super.start() runs first so the operation is already started when the value
        // arrives.
        activeTvAccountId.first().subscribe(new ActiveTvAccountIdCallback(subscriptionManager, this));
    }

    /**
     * Gets the operation through the onEvent parameter rather than capturing it as an outer
     * instance, which is why these callbacks are static classes.
     */
    private static class ActiveTvAccountIdCallback extends SCRATCHObservableCallbackWithWeakParent<String, DeleteRegisteredDeviceOperation>
    {
        private ActiveTvAccountIdCallback(SCRATCHSubscriptionManager subscriptionManager, DeleteRegisteredDeviceOperation parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(String tvAccountId, DeleteRegisteredDeviceOperation parent)
        {
            SCRATCHOperation deleteRegisteredDeviceOperation = parent.deviceRegistrationsConnector.deleteDevice(tvAccountId, parent.udid);
            // Registering the inner operation with the master subscription manager ties its
            // lifetime to that manager and not to this callback.
            masterSubscriptionManager().add(deleteRegisteredDeviceOperation);
            // The finish subscription is made before start() so the result is not missed if the
            // inner operation finishes while starting.
            deleteRegisteredDeviceOperation.didFinishEvent().subscribe(new DeleteDeviceOperationCallback(masterSubscriptionManager(), parent));
            deleteRegisteredDeviceOperation.start();
        }
    }

    private static class DeleteDeviceOperationCallback extends SCRATCHObservableCallbackWithWeakParent<SCRATCHOperationResult<SCRATCHNoContent>, DeleteRegisteredDeviceOperation>
    {
        private DeleteDeviceOperationCallback(SCRATCHSubscriptionManager subscriptionManager, DeleteRegisteredDeviceOperation parent)
        {
            super(subscriptionManager, parent);
        }

        @Override
        protected void onEvent(SCRATCHOperationResult<SCRATCHNoContent> event, DeleteRegisteredDeviceOperation parent)
        {
            // The inner result, error or success, becomes this operation's result as is.
            parent.dispatchResult(event);
        }
    }
}
