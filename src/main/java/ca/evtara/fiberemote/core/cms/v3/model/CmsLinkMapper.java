/*
 * Converts CmsLink objects to and from JSON nodes, and ListMapper does the same for a root-level
 * array of links. Reading runs toObject, which fills a CmsLinkImpl from "title", "path",
 * "artworks" and "qualifiers", applies defaults, then validates. In toList each element therefore
 * either yields a complete link or aborts the whole list with SCRATCHModelNullFieldException.
 * Writing mirrors the same four keys, handing artworks to ArtworkMapper and qualifiers to
 * CmsLinkQualifiersMapper.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsLinkQualifiersMapper;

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

public class CmsLinkMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CmsLink> {
    @Override
    public CmsLink mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CmsLink object) {
        return fromObject(object).toString();
    }

    public static CmsLink toObject(SCRATCHJsonNode jsonNode) {
        // A null node produces null rather than a link.
        if (jsonNode == null) {
            return null;
        }
        final CmsLinkImpl object = new CmsLinkImpl();
        object.setTitle(jsonNode.getNullableString("title"));
        object.setPath(jsonNode.getNullableString("path"));
        object.setArtworks(ArtworkMapper.toList(jsonNode.getArray("artworks")));
        object.setQualifiers(CmsLinkQualifiersMapper.toObject(jsonNode.getNode("qualifiers")));
        // Defaults run before validation so a null title or artworks list is filled instead of
        // reported.
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static List<CmsLink> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        final List<CmsLink> objects = new ArrayList<CmsLink>();
        // Keeps array order; an array of two link nodes gives two links in the same order.
        for (int childIndex = 0; childIndex < (jsonArray.size()); ++childIndex) {
            objects.add(toObject((jsonArray.getNode(childIndex))));
        }
        // Callers get a read-only list; mutating it throws UnsupportedOperationException.
        return Collections.unmodifiableList(objects);
    }

    public static SCRATCHJsonNode fromObject(CmsLink object) {
        final SCRATCHMutableJsonNode jsonNode = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
        return fromObject(object, jsonNode);
    }

    public static SCRATCHJsonNode fromObject(CmsLink object, SCRATCHMutableJsonNode jsonNode) {
        // The target node must be non-null even when the link itself is null.
        Validate.notNull(jsonNode);

        if (object == null) {
            return null;
        }
        jsonNode.set("title", object.getTitle());
        jsonNode.set("path", object.getPath());
        jsonNode.set("artworks", ArtworkMapper.fromList(object.getArtworks()));
        jsonNode.set("qualifiers", CmsLinkQualifiersMapper.fromObject(object.getQualifiers()));
        return jsonNode;
    }

    public static SCRATCHJsonArray fromList(List<CmsLink> objects) {
        // Null input returns null; otherwise each link gets its own fresh node from fromObject.
        if (objects == null) {
            return null;
        }
        final SCRATCHMutableJsonArray jsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (CmsLink object : objects) {
            jsonArray.add(fromObject(object));
        }
        return jsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<CmsLink>> {
        @Override
        public List<CmsLink> mapObject(SCRATCHJsonRootNode node) {
            // Expects the root to be an array, unlike the single-link mapper, which reads the
            // root's object.
            return CmsLinkMapper.toList(node.getArray());
        }

        @Override
        public String objectToString(List<CmsLink> object) {
            return CmsLinkMapper.fromList(object).toString();
        }
    }

}
