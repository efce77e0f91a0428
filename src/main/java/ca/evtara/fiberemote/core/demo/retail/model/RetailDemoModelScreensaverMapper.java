/*
 * Maps screensavers between JSON and RetailDemoModelScreensaver objects. toObject reads the
 * nullable "path" property into a new impl, applies defaults and validates it. fromObject writes
 * path back into a mutable node, and mapObject and objectToString delegate to these two.
 */
package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class RetailDemoModelScreensaverMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RetailDemoModelScreensaver> {
    @Override
    public RetailDemoModelScreensaver mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(RetailDemoModelScreensaver object) {
        return fromObject(object).toString();
    }

    /**
     * A null node returns null. A null path throws SCRATCHModelNullFieldException from
     * validateNonnull, so any returned screensaver has a path.
     */
    public static RetailDemoModelScreensaver toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        RetailDemoModelScreensaverImpl retailDemoModelScreensaver = new RetailDemoModelScreensaverImpl();
        retailDemoModelScreensaver.setPath(node.getNullableString("path"));

        retailDemoModelScreensaver.applyDefaults();
        return retailDemoModelScreensaver.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(RetailDemoModelScreensaver object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(RetailDemoModelScreensaver object, SCRATCHMutableJsonNode node) {
        // Checked ahead of the null-object return, so a null node is rejected even for a null
        // object.
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.set("path", object.path());

        return node;
    }
}
