/*
 * Converts VoiceSearchResult objects to and from JSON nodes using only id, name, type and
 * availableOn. The instance methods adapt the static ones to the HTTP mapper base class. Reading
 * fills a VoiceSearchResultDetailedImpl and returns it after applying defaults. Writing sets the
 * same four keys, so any other fields of a detailed result are neither read nor written here.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

/**
 * Mapping of the four fields shared with the detailed result: id, name, type and
 * availableOn.
 */
public class VoiceSearchResultMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VoiceSearchResult> {

    @Override
    public VoiceSearchResult mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VoiceSearchResult object) {
        return fromObject(object).toString();
    }

    /**
     * Shared by every toObject call; these are separate instances from those in
     * VoiceSearchResultDetailedMapper.
     */
    private static final VoiceSearchResultType.VoiceSearchResultTypeDeserializer typeDeserializer = new VoiceSearchResultType.VoiceSearchResultTypeDeserializer();
    private static final VoiceSearchResultSource.VoiceSearchResultSourceListDeserializer availableOnDeserializer = new VoiceSearchResultSource.VoiceSearchResultSourceListDeserializer();

    /**
     * VoiceSearchResult has no implementation of its own, so the detailed one holds the four
     * fields; it is not validated, since that would also require its providers.
     */
    public static VoiceSearchResult toObject(SCRATCHJsonNode jsonNode) {
        // A null node gives null, so an absent child node maps to no result.
        if (jsonNode == null) {
            return null;
        }
        VoiceSearchResultDetailedImpl voiceSearchResult = new VoiceSearchResultDetailedImpl();
        voiceSearchResult.setId(UniversalAssetIdMapper.toObject(jsonNode.getNode("id")));
        voiceSearchResult.setName(jsonNode.getNullableString("name"));
        voiceSearchResult.setType(typeDeserializer.deserialize(jsonNode, "type"));
        voiceSearchResult.setAvailableOn(availableOnDeserializer.deserialize(jsonNode, "availableOn"));
        // The value returned is what applyDefaults gives back; nothing further checks the parsed
        // fields.
        return voiceSearchResult.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(VoiceSearchResult voiceSearchResult) {
        return fromObject(voiceSearchResult, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node is checked before the object, so a null node fails even when the object is null. A
     * null object returns null and leaves the node untouched. Otherwise the four keys are set on
     * the caller's node, and that same node is returned.
     */
    public static SCRATCHJsonNode fromObject(VoiceSearchResult voiceSearchResult, SCRATCHMutableJsonNode mutableNode) {
        Validate.notNull(mutableNode);
        if (voiceSearchResult == null) {
            return null;
        }
        mutableNode.set("id", UniversalAssetIdMapper.fromObject(voiceSearchResult.getId()));
        mutableNode.set("name", voiceSearchResult.getName());
        mutableNode.set("type", voiceSearchResult.getType().getKey());
        mutableNode.set("availableOn", SCRATCHJsonMapperImpl.stringListToJsonArray(SCRATCHKeyTypeMapper.getKeys(voiceSearchResult.getAvailableOn())));
        return mutableNode;
    }

}
