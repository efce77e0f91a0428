/*
 * Converts error objects to and from JSON nodes, using the keys "domain", "code" and "message".
 * Single objects and lists are handled in both directions. A null input returns null in every
 * static conversion. mapObject and objectToString hook these conversions into the HTTP JSON mapper
 * base class.
 */
package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SCRATCHModelOperationErrorMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<SCRATCHModelOperationError> {

    @Override
    public SCRATCHModelOperationError mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // Reads the root node as an object and delegates to toObject.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(SCRATCHModelOperationError object) {
        // Serializes through fromObject with a fresh node and then renders it as a string.
        return fromObject(object).toString();
    }

    public static SCRATCHModelOperationError toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        SCRATCHModelOperationErrorImpl instance = new SCRATCHModelOperationErrorImpl();
        // domain and message are read as nullable strings, and code is read with getInt.
        instance.setDomain(node.getNullableString("domain"));
        instance.setCode(node.getInt("code"));
        instance.setMessage(node.getNullableString("message"));

        instance.applyDefaults();
        return instance;
    }

    public static List<SCRATCHModelOperationError> toList(SCRATCHJsonArray array) {
        if (array == null) {
            return null;
        }
        List<SCRATCHModelOperationError> list = new ArrayList<SCRATCHModelOperationError>();
        for (int i = 0; i < array.size(); i++) {
            // Elements keep their array order. toObject turns a null node into a null entry.
            list.add(toObject(array.getNode(i)));
        }
        // Callers receive a read-only view and cannot add to or remove from the result.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(SCRATCHModelOperationError object) {
        // Creates a new mutable node from the configured JSON factory for every call.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(SCRATCHModelOperationError object, SCRATCHMutableJsonNode jsonNode) {
        // The target node is validated before the null check on object, so it must be supplied
        // even when object is null.
        Validate.notNull(jsonNode);
        if (object == null) {
            return null;
        }

        jsonNode.set("domain", object.domain());
        // Boxes the int code so it is stored as a numeric JSON value.
        jsonNode.set("code", Integer.valueOf(object.code()));
        jsonNode.set("message", object.message());

        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<SCRATCHModelOperationError> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (SCRATCHModelOperationError item : list) {
            // Each item gets its own fresh node. A null item passes the null that fromObject
            // returns to array.add.
            array.add(fromObject(item));
        }
        return array;
    }
}
