/*
 * Converts CMS panels between JSON nodes and CmsPanelImpl objects for the SCRATCH HTTP mapper base
 * class. Reading runs from mapObject to toObject, which sets each field from its JSON key, applies
 * defaults and then validates; toList repeats this for each array element. Writing runs from
 * objectToString to fromObject, which copies each value back under the same keys; fromList repeats
 * it for each element. The inlinedContent property passes through one shared
 * JsonDeserializerJsonNodeToJsonRootNode instance, which holds no fields.
 */
package ca.evtara.fiberemote.core.cms.v3.model;

import ca.evtara.fiberemote.core.artwork.ArtworkMapper;
import ca.evtara.fiberemote.core.cms.entity.CmsContentType;
import ca.evtara.fiberemote.core.cms.v3.model.qualifiers.CmsPanelQualifiersMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CmsPanelMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CmsPanel>
{
    @Override
    public CmsPanel mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CmsPanel object)
    {
        return fromObject(object).toString();
    }

    private static JsonDeserializerJsonNodeToJsonRootNode jsonDeserializerJsonNodeToJsonRootNode = new JsonDeserializerJsonNodeToJsonRootNode();

    public static CmsPanel toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        CmsPanelImpl object = new CmsPanelImpl();
        object.setId(node.getNullableString("id"));
        object.setTitle(node.getNullableString("title"));
        // The null fallback passed to fromKey leaves layout null when no key matches, so
        // applyDefaults can replace it with the HFLOW default. contentType below works the same
        // way with UNKNOWN.
        object.setLayout(SCRATCHKeyTypeMapper.fromKey(node.getString("layout"), CmsPanel.Layout.values(), null));
        object.setContentType(SCRATCHKeyTypeMapper.fromKey(node.getString("contentType"), CmsContentType.values(), null));
        object.setContentQuery(node.getNullableString("contentQuery"));
        object.setInlinedContent(jsonDeserializerJsonNodeToJsonRootNode.deserialize(node, "inlinedContent"));
        object.setArtworks(ArtworkMapper.toList(node.getArray("artworks")));
        object.setQualifiers(CmsPanelQualifiersMapper.toObject(node.getNode("qualifiers")));
        object.setVisibilityExpression(node.getNullableString("isVisible"));
        // Defaults must come before validateNonnull. Otherwise a panel missing layout,
        // contentType, contentQuery, artworks or isVisible would be rejected instead of defaulted.
        // Missing id, title or qualifiers still throw SCRATCHModelNullFieldException.
        object.applyDefaults();
        return object.validateNonnull();
    }

    public static List<CmsPanel> toList(SCRATCHJsonArray array)
    {
        if (array == null)
        {
            return null;
        }
        List<CmsPanel> list = new ArrayList<CmsPanel>();
        for (int i = 0; i < array.size(); i++)
        {
            list.add(toObject(array.getNode(i)));
        }
        // A null node in the array yields a null entry from toObject. The returned list cannot be
        // modified.
        return Collections.unmodifiableList(list);
    }

    public static SCRATCHJsonNode fromObject(CmsPanel object)
    {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CmsPanel object, SCRATCHMutableJsonNode node)
    {
        // The target node is checked before the null-object test, so a null node fails even when
        // object is null.
        Validate.notNull(node);
        if (object == null)
        {
            return null;
        }
        node.set("id", object.getId());
        node.set("title", object.getTitle());
        // layout and contentType are dereferenced for their keys, so both must be non-null, as
        // they are after validateNonnull succeeds.
        node.set("layout", object.getLayout().getKey());
        node.set("contentType", object.getContentType().getKey());
        node.set("contentQuery", object.getContentQuery());
        jsonDeserializerJsonNodeToJsonRootNode.serialize(node, "inlinedContent", object.getInlinedContent());
        node.set("artworks", ArtworkMapper.fromList(object.getArtworks()));
        node.set("qualifiers", CmsPanelQualifiersMapper.fromObject(object.getQualifiers()));
        node.set("isVisible", object.visibilityExpression());
        return node;
    }

    public static SCRATCHJsonArray fromList(List<CmsPanel> list)
    {
        if (list == null)
        {
            return null;
        }
        SCRATCHMutableJsonArray array = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (CmsPanel object : list)
        {
            array.add(fromObject(object));
        }
        return array;
    }
}
