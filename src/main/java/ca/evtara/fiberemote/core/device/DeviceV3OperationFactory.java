/*
 * Builds the network operations that create a device enrollment or update an existing one
 * addressed by its old udid.
 */
package ca.evtara.fiberemote.core.device;

import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface DeviceV3OperationFactory
{
    SCRATCHOperation<DeviceEnrollment> createDeviceEnrollment(String baseUrl, CreateUpdateDeviceEnrollmentRequestBody createDeviceEnrollmentBody);

    SCRATCHOperation<DeviceEnrollment> updateDeviceEnrollment(String baseUrl, String oldUdid, CreateUpdateDeviceEnrollmentRequestBody updateDeviceEnrollmentBody);
}
