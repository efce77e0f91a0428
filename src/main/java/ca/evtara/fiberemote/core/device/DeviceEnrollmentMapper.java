/*
 * Maps enrollments between JSON nodes and objects, reading udid and signature as nullable strings
 * and expiration as an instant. The static toObject and fromObject do the work; the base-class
 * overrides unwrap the root node or render the written node as a string. Null input yields null
 * output in both directions.
 */
package ca.evtara.fiberemote.core.device;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class DeviceEnrollmentMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<DeviceEnrollment> {

    @Override
    public DeviceEnrollment mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(DeviceEnrollment deviceEnrollmentObject) {
        // Needs a non-null argument, since fromObject returns null for null and toString is then
        // called on that result.
        return fromObject(deviceEnrollmentObject).toString();
    }

    public static DeviceEnrollment toObject(final SCRATCHJsonNode node) {
        DeviceEnrollment returnValue = null;

        if (node != null) {
            DeviceEnrollmentImpl deviceEnrollment = new DeviceEnrollmentImpl();
            deviceEnrollment.setUdid(node.getNullableString("udid"));
            deviceEnrollment.setSignature(node.getNullableString("signature"));
            deviceEnrollment.setExpiration(node.getInstant("expiration"));
            returnValue = deviceEnrollment.applyDefaults();
        }

        return returnValue;
    }

    public static SCRATCHJsonNode fromObject(final DeviceEnrollment deviceEnrollmentObject) {
        return fromObject(deviceEnrollmentObject, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final DeviceEnrollment deviceEnrollmentObject, final SCRATCHMutableJsonNode nodeToUse) {
        // Checked before the null test, so nodeToUse is validated even for a null enrollment.
        Validate.notNull(nodeToUse);
        SCRATCHJsonNode returnValue = null;

        if (deviceEnrollmentObject != null) {
            nodeToUse.set("udid", deviceEnrollmentObject.udid());
            nodeToUse.set("signature", deviceEnrollmentObject.signature());
            nodeToUse.set("expiration", deviceEnrollmentObject.expiration());

            // Returns the caller's node with the three keys set, matching the keys toObject reads.
            returnValue = nodeToUse;
        }

        return returnValue;
    }
}
