/*
 * Converts CmsPage to and from JSON using the keys "title", "panels" and "qualifiers". Panels go
 * through CmsPanelMapper as an array and qualifiers through CmsPageQualifiersMapper. Reading
 * builds a CmsPageImpl, applies defaults and validates before returning.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPageQualifiersMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CmsPageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CmsPage> {
    @Override
    public CmsPage mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(CmsPage object) {
        return fromObject(object).toString();
    }

    public static CmsPage toObject(SCRATCHJsonNode jsonNode) {
        // A null node returns null instead of a page.
        if (jsonNode == null) {
            return null;
        }
        final CmsPageImpl object = new CmsPageImpl();
        object.setTitle(jsonNode.getNullableString("title"));
        object.setPanels(CmsPanelMapper.toList(jsonNode.getArray("panels")));
        object.setQualifiers(CmsPageQualifiersMapper.toObject(jsonNode.getNode("qualifiers")));
        // Defaults come before validation so a null title or panel list is filled rather than
        // rejected; null qualifiers still throw.
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(CmsPage object) {
        final SCRATCHMutableJsonNode jsonNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(object, jsonNode);
    }

    public static SCRATCHJsonNode fromObject(CmsPage object, SCRATCHMutableJsonNode jsonNode) {
        // The node is validated first, so a null node fails even when the page is null.
        Validate.notNull(jsonNode);

        if (object == null) {
            return null;
        }
        jsonNode.set("title", object.getTitle());
        jsonNode.set("panels", CmsPanelMapper.fromList(object.getPanels()));
        jsonNode.set("qualifiers", CmsPageQualifiersMapper.fromObject(object.getQualifiers()));
        return jsonNode;
    }

}
