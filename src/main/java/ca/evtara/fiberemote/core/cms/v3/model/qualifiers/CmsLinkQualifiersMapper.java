/*
 * Converts link qualifiers between JSON nodes and CmsLinkQualifiersImpl in both directions. Some
 * JSON keys differ from the field names: nscreen-available holds availableOnDevice and name holds
 * pageId. Reading applies defaults and validates; writing copies all five values into a mutable
 * node, with language as its enum key.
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

public class CmsLinkQualifiersMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CmsLinkQualifiers> {

    @Override
    public CmsLinkQualifiers mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CmsLinkQualifiers object) {
        return fromObject(object).toString();
    }

    /**
     * Maps a JSON node to a CmsLinkQualifiersImpl that implements the CmsLinkQualifiers.
     * @see CmsLinkQualifiers
     */
public static CmsLinkQualifiers toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        final CmsLinkQualifiersImpl result = new CmsLinkQualifiersImpl();

        // A missing nscreen-available key leaves null here, which applyDefaults later replaces
        // with the boolean default of true.
        result.setAvailableOnDevice(node.getNullableBoolean("nscreen-available"));
        result.setPageId(node.getNullableString("name"));
        result.setSectionId(node.getNullableString("sectionId"));
        // Language is read with the nullable getter and matched against the enum keys, with null
        // as the fallback value.
        result.setLanguage(SCRATCHKeyTypeMapper.fromKey(node.getNullableString("language"), Language.values(), null));
        result.setVisibilityExpression(node.getNullableString("visibilityExpression"));
        // Defaults run before validation, so absent keys are filled rather than rejected.
        result.applyDefaults();
        return result.validateNonnull();
    }
    /**
     * Maps a CmsLinkQualifiers to a JSON node.
     * @see CmsLinkQualifiers
     */
    public static SCRATCHJsonNode fromObject(CmsLinkQualifiers from) {
        return fromObject(from, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Maps a CmsLinkQualifiers to a JSON node.
     * @see CmsLinkQualifiers
     */
    public static SCRATCHJsonNode fromObject(CmsLinkQualifiers from, SCRATCHMutableJsonNode rootNode) {
        // A null rootNode fails even when from is null.
        Validate.notNull(rootNode);
        if (from == null) {
            return null;
        }

        rootNode.set("nscreen-available", from.availableOnDevice());
        rootNode.set("name", from.pageId());
        rootNode.set("sectionId", from.sectionId());
        // language is dereferenced without a check, so from must carry a language, as objects
        // built by toObject do.
        rootNode.set("language", from.language().getKey());
        rootNode.set("visibilityExpression", from.visibilityExpression());
        return rootNode;
    }

}
