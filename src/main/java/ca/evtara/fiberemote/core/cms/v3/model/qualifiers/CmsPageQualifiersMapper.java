/*
 * Converts page qualifiers between JSON nodes and CmsPageQualifiersImpl in both directions, using
 * the field names as JSON keys. Reading looks enum values up by key, applies defaults and
 * validates; writing copies all five values into a mutable node, with enums as their keys.
 */
package ca.evtara.fiberemote.core.cms.v3.model.qualifiers;

import ca.evtara.fiberemote.ticore.locale.Language;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CmsPageQualifiersMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CmsPageQualifiers> {

    @Override
    public CmsPageQualifiers mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CmsPageQualifiers object) {
        return fromObject(object).toString();
    }

    /**
     * Maps a JSON node to a CmsPageQualifiersImpl that implements the CmsPageQualifiers.
     * @see CmsPageQualifiers
     */
public static CmsPageQualifiers toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        final CmsPageQualifiersImpl result = new CmsPageQualifiersImpl();

        result.setName(node.getNullableString("name"));
        // emptyPageType and language use getString, while the other keys use the nullable getter;
        // enum values are matched against the constants' keys with null as the fallback.
        result.setEmptyPageType(SCRATCHKeyTypeMapper.fromKey(node.getString("emptyPageType"), CmsPageQualifiers.EmptyPageType.values(), null));
        result.setProviderId(node.getNullableString("providerId"));
        result.setLanguage(SCRATCHKeyTypeMapper.fromKey(node.getString("language"), Language.values(), null));
        result.setVisibilityExpression(node.getNullableString("visibilityExpression"));
        // Defaults run before validation, so an absent emptyPageType or language is filled from
        // its default rather than rejected.
        result.applyDefaults();
        return result.validateNonnull();
    }
    /**
     * Maps a CmsPageQualifiers to a JSON node.
     * @see CmsPageQualifiers
     */
    public static SCRATCHJsonNode fromObject(CmsPageQualifiers from) {
        return fromObject(from, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Maps a CmsPageQualifiers to a JSON node.
     * @see CmsPageQualifiers
     */
    public static SCRATCHJsonNode fromObject(CmsPageQualifiers from, SCRATCHMutableJsonNode rootNode) {
        // A null rootNode fails even when from is null.
        Validate.notNull(rootNode);
        if (from == null) {
            return null;
        }

        // name and providerId may be null and are written as they are.
        rootNode.set("name", from.name());
        // emptyPageType and language are dereferenced directly, so both must be set, as they are
        // on objects returned by toObject.
        rootNode.set("emptyPageType", from.emptyPageType().getKey());
        rootNode.set("providerId", from.providerId());
        rootNode.set("language", from.language().getKey());
        rootNode.set("visibilityExpression", from.visibilityExpression());
        return rootNode;
    }

}
