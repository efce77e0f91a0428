package ca.evtara.fiberemote.core.demo.retail.model;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class RetailDemoModelScreensaverMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RetailDemoModelScreensaver> {
    /**
     * Returns null for a null node. A missing or null "path" throws during validation instead of
     * giving a null path.
     */
    public static RetailDemoModelScreensaver toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        RetailDemoModelScreensaverImpl retailDemoModelScreensaver = new RetailDemoModelScreensaverImpl();
        retailDemoModelScreensaver.setPath(node.getNullableString("path"));

        // Kept before validation so that defaults can fill fields before they are checked.
        retailDemoModelScreensaver.applyDefaults();
        return retailDemoModelScreensaver.validateNonnull();
    }
}
