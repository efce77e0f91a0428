/*
 * Maps between the JSON form and Diagnostic, whose only field is "state", stored as the enum's key
 * string. Reading returns null for a null node, and throws on a missing or unrecognised key.
 * Writing creates a fresh mutable node unless the caller supplies one.
 */
package ca.evtara.fiberemote.core.diagnostic;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

/**
 * Class used to map a Json object to the object Diagnostic
 */
public class DiagnosticMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Diagnostic> {

    @Override
    public Diagnostic mapObject(SCRATCHJsonRootNode objectRoot) {
        return toObject(objectRoot.getObject());
    }

    @Override
    public String objectToString(Diagnostic object) {
        return fromObject(object).toString();
    }

    public static Diagnostic toObject(SCRATCHJsonNode objectNode) {
        if (objectNode == null) {
            return null;
        }

        DiagnosticImpl object = new DiagnosticImpl();

        // The key lookup falls back to null, so "serviceup" gives SERVICE_UP, but an unknown or
        // missing key leaves state null and makes validateNonnull throw
        // SCRATCHModelNullFieldException.
        object.setState(SCRATCHKeyTypeMapper.fromKey(objectNode.getString("state"), FonseServiceInfo.State.values(), null));
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(Diagnostic object) {
        SCRATCHMutableJsonNode objectNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(object, objectNode);
    }

    public static SCRATCHJsonNode fromObject(Diagnostic object, SCRATCHMutableJsonNode objectNode) {
        // The node is checked before the null-object early return, so a null node fails even when
        // the object is null.
        Validate.notNull(objectNode);

        if (object == null) {
            return null;
        }

        // Requires a non-null state, since getKey is called on it directly.
        objectNode.set("state", object.getState().getKey());

        return objectNode;
    }

}
