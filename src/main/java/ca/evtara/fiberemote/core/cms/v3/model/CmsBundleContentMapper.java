/*
 * Converts between JSON nodes and CmsBundleContent in both directions. Reading goes through
 * toObject, which fills a CmsBundleContentImpl, runs applyDefaults and then validateNonnull, so a
 * node whose path or qualifiers read as null raises SCRATCHModelNullFieldException. toList applies
 * that to each array element. Writing goes through fromObject and fromList, and qualifiers are
 * handed to CmsBundleContentQualifiersMapper in both directions.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsBundleContentQualifiersMapper;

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

public class CmsBundleContentMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CmsBundleContent> {
    @Override
    public CmsBundleContent mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // Reads the root node's object and hands it to the static toObject.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CmsBundleContent object) {
        return fromObject(object).toString();
    }

    public static CmsBundleContent toObject(SCRATCHJsonNode jsonNode) {
        // A null node yields null instead of an object, so callers must allow a null result.
        if (jsonNode == null) {
            return null;
        }
        final CmsBundleContentImpl object = new CmsBundleContentImpl();
        object.setPath(jsonNode.getNullableString("path"));
        object.setQualifiers(CmsBundleContentQualifiersMapper.toObject(jsonNode.getNode("qualifiers")));
        // Defaults must run before validation so that defaultable fields are filled rather than
        // reported as null.
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static List<CmsBundleContent> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        final List<CmsBundleContent> objects = new ArrayList<CmsBundleContent>();
        // Elements keep their array order; an array of three nodes yields a list of three entries.
        for (int childIndex = 0; childIndex < (jsonArray.size()); ++childIndex) {
            objects.add(toObject((jsonArray.getNode(childIndex))));
        }
        // The returned list cannot be modified; add or remove throws
        // UnsupportedOperationException.
        return Collections.unmodifiableList(objects);
    }

    public static SCRATCHJsonNode fromObject(CmsBundleContent object) {
        final SCRATCHMutableJsonNode jsonNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(object, jsonNode);
    }

    public static SCRATCHJsonNode fromObject(CmsBundleContent object, SCRATCHMutableJsonNode jsonNode) {
        // The target node is checked before the object, so a null node fails even when the object
        // is null.
        Validate.notNull(jsonNode);

        if (object == null) {
            // A null object returns null without touching the supplied node.
            return null;
        }
        jsonNode.set("path", object.getPath());
        jsonNode.set("qualifiers", CmsBundleContentQualifiersMapper.fromObject(object.getQualifiers()));
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<CmsBundleContent> objects) {
        // Null input gives null rather than an empty array; each element goes through fromObject
        // with its own fresh node.
        if (objects == null) {
            return null;
        }
        final SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (CmsBundleContent object : objects) {
            jsonArray.add(fromObject(object));
        }
        return jsonArray;
    }

}
