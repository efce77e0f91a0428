/*
 * Converts request bodies between objects and JSON nodes, with toObject for reading and fromObject
 * for writing; the instance methods required by the base class delegate to these static ones.
 * Reading a non-null node builds a fresh Impl through its setters and applyDefaults(), while
 * writing fills a mutable node supplied by the caller or created by the configured JSON factory. A
 * null input on either side yields null in place of a node or object.
 */
package ca.evtara.fiberemote.core.device;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

/**
 * Writes the request body to JSON and reads it back. Each getter maps to the key of the same name.
 */
public class CreateUpdateDeviceEnrollmentRequestBodyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CreateUpdateDeviceEnrollmentRequestBody> {

    @Override
    public CreateUpdateDeviceEnrollmentRequestBody mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // Unwraps the root node to its object node before mapping.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CreateUpdateDeviceEnrollmentRequestBody object) {
        // Requires a non-null object: fromObject returns null for null, and calling toString on
        // that result throws NullPointerException.
        return fromObject(object).toString();
    }

    public static CreateUpdateDeviceEnrollmentRequestBody toObject(final SCRATCHJsonNode node) {
        CreateUpdateDeviceEnrollmentRequestBody returnValue = null;

        if (node != null) {
            CreateUpdateDeviceEnrollmentRequestBodyImpl createUpdateDeviceEnrollmentRequestBody = new CreateUpdateDeviceEnrollmentRequestBodyImpl();
            // Keys match the ones fromObject writes, so a body written and read back keeps all
            // eight values.
            createUpdateDeviceEnrollmentRequestBody.setPreviousUdid(node.getNullableString("previousUdid"));
            createUpdateDeviceEnrollmentRequestBody.setName(node.getNullableString("name"));
            createUpdateDeviceEnrollmentRequestBody.setPlatform(node.getNullableString("platform"));
            createUpdateDeviceEnrollmentRequestBody.setModel(node.getNullableString("model"));
            createUpdateDeviceEnrollmentRequestBody.setVersion(node.getNullableString("version"));
            createUpdateDeviceEnrollmentRequestBody.setLanguage(node.getNullableString("language"));
            createUpdateDeviceEnrollmentRequestBody.setClientName(node.getNullableString("clientName"));
            createUpdateDeviceEnrollmentRequestBody.setClientVersion(node.getNullableString("clientVersion"));
            returnValue = createUpdateDeviceEnrollmentRequestBody.applyDefaults();
        }

        return returnValue;
    }

    public static SCRATCHJsonNode fromObject(final CreateUpdateDeviceEnrollmentRequestBody createUpdateDeviceEnrollmentRequestBodyObject) {
        // Each call uses a fresh mutable node from the configured JSON factory.
        return fromObject(createUpdateDeviceEnrollmentRequestBodyObject, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(final CreateUpdateDeviceEnrollmentRequestBody createUpdateDeviceEnrollmentRequestBodyObject, final SCRATCHMutableJsonNode nodeToUse) {
        // Validated before the null-object test, so nodeToUse is checked even when there is
        // nothing to write.
        Validate.notNull(nodeToUse);
        SCRATCHJsonNode returnValue = null;

        if (createUpdateDeviceEnrollmentRequestBodyObject != null) {
            nodeToUse.set("previousUdid", createUpdateDeviceEnrollmentRequestBodyObject.previousUdid());
            nodeToUse.set("name", createUpdateDeviceEnrollmentRequestBodyObject.name());
            nodeToUse.set("platform", createUpdateDeviceEnrollmentRequestBodyObject.platform());
            nodeToUse.set("model", createUpdateDeviceEnrollmentRequestBodyObject.model());
            nodeToUse.set("version", createUpdateDeviceEnrollmentRequestBodyObject.version());
            nodeToUse.set("language", createUpdateDeviceEnrollmentRequestBodyObject.language());
            nodeToUse.set("clientName", createUpdateDeviceEnrollmentRequestBodyObject.clientName());
            nodeToUse.set("clientVersion", createUpdateDeviceEnrollmentRequestBodyObject.clientVersion());

            // Returns the caller's node itself, now holding the eight keys; for a null object the
            // node is left untouched and null is returned.
            returnValue = nodeToUse;
        }

        return returnValue;
    }

}
