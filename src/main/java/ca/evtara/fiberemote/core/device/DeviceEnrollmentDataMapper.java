/*
 * Maps enrollment data to and from JSON, delegating the nested deviceEnrollment object to
 * DeviceEnrollmentMapper in both directions and storing timestamp as an instant value. Static
 * toObject and fromObject do the work; mapObject and objectToString adapt them to the base mapper.
 * Null input yields null output on both sides.
 */
package ca.evtara.fiberemote.core.device;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class DeviceEnrollmentDataMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<DeviceEnrollmentData> {

    @Override
    public DeviceEnrollmentData mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(DeviceEnrollmentData object) {
        return fromObject(object).toString();
    }

    public static DeviceEnrollmentData toObject(final SCRATCHJsonNode node) {
        DeviceEnrollmentData returnValue = null;

        if (node != null) {
            DeviceEnrollmentDataImpl deviceEnrollmentData = new DeviceEnrollmentDataImpl();
            // When getNode gives null, DeviceEnrollmentMapper.toObject returns null and the
            // enrollment field stays null.
            deviceEnrollmentData.setDeviceEnrollment(DeviceEnrollmentMapper.toObject(node.getNode("deviceEnrollment")));
            deviceEnrollmentData.setTimestamp(node.getInstant("timestamp"));
            returnValue = deviceEnrollmentData.applyDefaults();
        }

        return returnValue;
    }

    public static SCRATCHJsonNode fromObject(final DeviceEnrollmentData deviceEnrollmentDataObject) {
        return fromObject(deviceEnrollmentDataObject, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final DeviceEnrollmentData deviceEnrollmentDataObject, final SCRATCHMutableJsonNode nodeToUse) {
        // Validated before the null-object test, so the node is checked even when nothing is
        // written.
        Validate.notNull(nodeToUse);
        SCRATCHJsonNode returnValue = null;

        if (deviceEnrollmentDataObject != null) {
            // A null enrollment makes DeviceEnrollmentMapper.fromObject return null, and that null
            // is what gets set under the key.
            nodeToUse.set("deviceEnrollment", DeviceEnrollmentMapper.fromObject(deviceEnrollmentDataObject.deviceEnrollment()));
            nodeToUse.set("timestamp", deviceEnrollmentDataObject.timestamp());

            returnValue = nodeToUse;
        }

        return returnValue;
    }
}
