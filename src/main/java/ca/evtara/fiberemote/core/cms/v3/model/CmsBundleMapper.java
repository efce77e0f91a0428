/*
 * Maps JSON to and from CmsBundle, delegating the "links" and "pages" arrays to
 * CmsBundleContentMapper. Reading builds a CmsBundleImpl, applies defaults so null lists become
 * default lists, then validates. Writing fills a mutable node with both arrays.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CmsBundleMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CmsBundle> {
    @Override
    public CmsBundle mapObject(SCRATCHJsonRootNode node) {
        return toObject(node.getObject());
    }

    @Override
    public String objectToString(CmsBundle object) {
        return fromObject(object).toString();
    }

    public static CmsBundle toObject(SCRATCHJsonNode jsonNode) {
        // A null node gives a null bundle instead of an exception.
        if (jsonNode == null) {
            return null;
        }
        final CmsBundleImpl object = new CmsBundleImpl();
        // If getArray yields null, toList returns null too, and applyDefaults below replaces it.
        object.setLinks(CmsBundleContentMapper.toList(jsonNode.getArray("links")));
        object.setPages(CmsBundleContentMapper.toList(jsonNode.getArray("pages")));
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(CmsBundle object) {
        final SCRATCHMutableJsonNode jsonNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(object, jsonNode);
    }

    public static SCRATCHJsonNode fromObject(CmsBundle object, SCRATCHMutableJsonNode jsonNode) {
        // The node is checked first, so a null node fails even for a null bundle.
        Validate.notNull(jsonNode);

        if (object == null) {
            return null;
        }
        jsonNode.set("links", CmsBundleContentMapper.fromList(object.getLinks()));
        jsonNode.set("pages", CmsBundleContentMapper.fromList(object.getPages()));
        return jsonNode;
    }

}
