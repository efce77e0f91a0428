/*
 * Converts bundle-content qualifiers between JSON nodes and CmsBundleContentQualifiersImpl in both
 * directions. Reading builds the object from the root, language and visibilityExpression keys,
 * applies defaults and validates; writing stores the same three keys, with enum values as their
 * string keys, into a mutable node.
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

public class CmsBundleContentQualifiersMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CmsBundleContentQualifiers> {

    @Override
    public CmsBundleContentQualifiers mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CmsBundleContentQualifiers object) {
        return fromObject(object).toString();
    }

    /**
     * Maps a JSON node to a CmsBundleContentQualifiersImpl that implements the CmsBundleContentQualifiers.
     * @see CmsBundleContentQualifiers
     */
public static CmsBundleContentQualifiers toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        final CmsBundleContentQualifiersImpl result = new CmsBundleContentQualifiersImpl();

        // Root and language are looked up among the enum constants' keys, with null passed as the
        // fallback; root has no default, so it can stay null.
        result.setRoot(SCRATCHKeyTypeMapper.fromKey(node.getString("root"), CmsBundleContentQualifiers.Root.values(), null));
        result.setLanguage(SCRATCHKeyTypeMapper.fromKey(node.getString("language"), Language.values(), null));
        result.setVisibilityExpression(node.getNullableString("visibilityExpression"));
        // Defaults must run before validation, otherwise an absent language or
        // visibilityExpression would make validateNonnull throw.
        result.applyDefaults();
        return result.validateNonnull();
    }
    /**
     * Maps a CmsBundleContentQualifiers to a JSON node.
     * @see CmsBundleContentQualifiers
     */
    public static SCRATCHJsonNode fromObject(CmsBundleContentQualifiers from) {
        return fromObject(from, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Maps a CmsBundleContentQualifiers to a JSON node.
     * @see CmsBundleContentQualifiers
     */
    public static SCRATCHJsonNode fromObject(CmsBundleContentQualifiers from, SCRATCHMutableJsonNode rootNode) {
        // rootNode is checked before the null test on from, so a null node fails even when there
        // is nothing to write.
        Validate.notNull(rootNode);
        if (from == null) {
            return null;
        }

        // Root is written null-safely because it may be null, while language is dereferenced
        // directly and must be set, as objects returned by toObject always are.
        rootNode.set("root", from.root() != null ? from.root().getKey() : null);
        rootNode.set("language", from.language().getKey());
        rootNode.set("visibilityExpression", from.visibilityExpression());
        return rootNode;
    }

}
