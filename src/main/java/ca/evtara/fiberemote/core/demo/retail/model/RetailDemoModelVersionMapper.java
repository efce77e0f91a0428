/*
 * Maps versions between RetailDemoModelVersion objects and JSON objects with integer "major" and
 * "minor" properties. This object shape differs from the "major.minor" string that
 * RetailDemoModelVersionDeserializer parses. mapObject and objectToString delegate to the static
 * toObject and fromObject.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class RetailDemoModelVersionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RetailDemoModelVersion> {
    @Override
    public RetailDemoModelVersion mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(RetailDemoModelVersion object) {
        return fromObject(object).toString();
    }

    /**
     * A null node returns null; no null validation follows because both fields are primitive ints.
     */
    public static RetailDemoModelVersion toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        RetailDemoModelVersionImpl model = new RetailDemoModelVersionImpl();
        model.setMajor(node.getInt("major"));
        model.setMinor(node.getInt("minor"));
        return model.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(RetailDemoModelVersion model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(RetailDemoModelVersion model, SCRATCHMutableJsonNode node) {
        // Checked ahead of the null-model return, so a null node is rejected even when model is
        // null.
        Validate.notNull(node);

        if (model == null) {
            return null;
        }

        node.set("major", model.major());
        node.set("minor", model.minor());

        return node;
    }
}
