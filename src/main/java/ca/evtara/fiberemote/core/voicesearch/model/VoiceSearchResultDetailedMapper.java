/*
 * Converts detailed voice search results between JSON nodes and VoiceSearchResultDetailed objects
 * in both directions, for single items and for lists. Reading goes through toObject, which fills a
 * new VoiceSearchResultDetailedImpl field by field and hands the image, continueEnjoying and id
 * nodes to their own mappers. It then applies defaults and validates. Writing goes through
 * fromObject, which sets the same twelve keys on a mutable node. The instance methods and the
 * nested ListMapper only adapt these static methods to the HTTP mapper base class: they take the
 * object or array from the root node, or turn the built node into a string.
 */
package ca.evtara.fiberemote.core.voicesearch.model;

import ca.evtara.fiberemote.core.universal.model.UniversalAssetIdMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonArray;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VoiceSearchResultDetailedMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VoiceSearchResultDetailed> {
    @Override
    public VoiceSearchResultDetailed mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VoiceSearchResultDetailed object) {
        return fromObject(object).toString();
    }


    /**
     * One instance of each deserializer is shared by every toObject call. VoiceSearchResultMapper
     * declares its own pair.
     */
    private static final VoiceSearchResultType.VoiceSearchResultTypeDeserializer typeDeserializer = new VoiceSearchResultType.VoiceSearchResultTypeDeserializer();
    private static final VoiceSearchResultSource.VoiceSearchResultSourceListDeserializer availableOnDeserializer = new VoiceSearchResultSource.VoiceSearchResultSourceListDeserializer();

    /**
     * A null node returns null instead of failing, so an absent child node maps to no result. The
     * value returned is whatever validateNonnull gives back after checking the filled impl.
     */
    public static VoiceSearchResultDetailed toObject(SCRATCHJsonNode jsonNode) {
        if (jsonNode == null) {
            return null;
        }
        VoiceSearchResultDetailedImpl voiceSearchResultDetailed = new VoiceSearchResultDetailedImpl();
        // providers arrives as a JSON array of strings and becomes a string list; fromObject
        // writes it back with the inverse helper.
        voiceSearchResultDetailed.setProviders(SCRATCHJsonMapperImpl.jsonArrayToStringList(jsonNode.getArray("providers")));
        voiceSearchResultDetailed.setDescription(jsonNode.getNullableString("description"));
        voiceSearchResultDetailed.setProductionYear(jsonNode.getNullableInt("productionYear"));
        voiceSearchResultDetailed.setDuration(jsonNode.getNullableLong("duration"));
        voiceSearchResultDetailed.setImage(VoiceSearchImageMapper.toObject(jsonNode.getNode("image")));
        voiceSearchResultDetailed.setVideoWidth(jsonNode.getNullableInt("videoWidth"));
        voiceSearchResultDetailed.setVideoHeight(jsonNode.getNullableInt("videoHeight"));
        voiceSearchResultDetailed.setContinueEnjoying(VoiceSearchContinueEnjoyingMapper.toObject(jsonNode.getNode("continueEnjoying")));
        voiceSearchResultDetailed.setId(UniversalAssetIdMapper.toObject(jsonNode.getNode("id")));
        voiceSearchResultDetailed.setName(jsonNode.getNullableString("name"));
        // type never comes back null because the deserializer falls back to UNKNOWN, and
        // availableOn comes back with null entries removed.
        voiceSearchResultDetailed.setType(typeDeserializer.deserialize(jsonNode, "type"));
        voiceSearchResultDetailed.setAvailableOn(availableOnDeserializer.deserialize(jsonNode, "availableOn"));
        // Defaults are applied before validation so that validateNonnull checks the object as
        // applyDefaults completed it, not the raw parsed values.
        voiceSearchResultDetailed.applyDefaults();
        return voiceSearchResultDetailed.validateNonnull();
    }

    /**
     * Each element is mapped by index into a new list in array order, and the list is returned
     * read-only. A null array yields null, not an empty list; an array of three nodes gives three
     * results in the same order.
     */
    public static List<VoiceSearchResultDetailed> toList(SCRATCHJsonArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }
        List<VoiceSearchResultDetailed> voiceSearchResultDetailedList = new ArrayList<VoiceSearchResultDetailed>();
        for (int i = 0; i < jsonArray.size(); i++) {
            voiceSearchResultDetailedList.add(toObject(jsonArray.getNode(i)));
        }
        return Collections.unmodifiableList(voiceSearchResultDetailedList);
    }

    public static SCRATCHJsonNode fromObject(VoiceSearchResultDetailed voiceSearchResultDetailed) {
        return fromObject(voiceSearchResultDetailed, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The node is checked before the object, so a null node fails even when the object is null. A
     * null object returns null and leaves the node untouched. Otherwise the twelve keys are set on
     * the caller's node, which is returned, and any other keys it holds stay as they were.
     */
    public static SCRATCHJsonNode fromObject(VoiceSearchResultDetailed voiceSearchResultDetailed, SCRATCHMutableJsonNode mutableNode) {
        Validate.notNull(mutableNode);
        if (voiceSearchResultDetailed == null) {
            return null;
        }
        mutableNode.set("providers", SCRATCHJsonMapperImpl.stringListToJsonArray(voiceSearchResultDetailed.getProviders()));
        mutableNode.set("description", voiceSearchResultDetailed.getDescription());
        mutableNode.set("productionYear", voiceSearchResultDetailed.getProductionYear());
        mutableNode.set("duration", voiceSearchResultDetailed.getDuration());
        mutableNode.set("image", VoiceSearchImageMapper.fromObject(voiceSearchResultDetailed.getImage()));
        mutableNode.set("videoWidth", voiceSearchResultDetailed.getVideoWidth());
        mutableNode.set("videoHeight", voiceSearchResultDetailed.getVideoHeight());
        mutableNode.set("continueEnjoying", VoiceSearchContinueEnjoyingMapper.fromObject(voiceSearchResultDetailed.getContinueEnjoying()));
        mutableNode.set("id", UniversalAssetIdMapper.fromObject(voiceSearchResultDetailed.getId()));
        mutableNode.set("name", voiceSearchResultDetailed.getName());
        // type and availableOn are written as their keys, the form the two deserializers read
        // back. For example, MOVIE becomes "MOVIE", and [VOD, LIVE] becomes ["VOD","LIVE"].
        mutableNode.set("type", voiceSearchResultDetailed.getType().getKey());
        mutableNode.set("availableOn", SCRATCHJsonMapperImpl.stringListToJsonArray(SCRATCHKeyTypeMapper.getKeys(voiceSearchResultDetailed.getAvailableOn())));
        return mutableNode;
    }

    /**
     * Builds a new array with one node per item in list order; a null list yields null.
     */
    public static SCRATCHJsonArray fromList(List<VoiceSearchResultDetailed> list) {
        if (list == null) {
            return null;
        }
        SCRATCHMutableJsonArray mutableJsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (VoiceSearchResultDetailed item : list) {
            mutableJsonArray.add(fromObject(item));
        }
        return  mutableJsonArray;
    }

    public static class ListMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<List<VoiceSearchResultDetailed>> {

        @Override
        public List<VoiceSearchResultDetailed> mapObject(SCRATCHJsonRootNode jsonNode) {
            return VoiceSearchResultDetailedMapper.toList(jsonNode.getArray());
        }

        @Override
        public String objectToString(List<VoiceSearchResultDetailed> object) {
            return VoiceSearchResultDetailedMapper.fromList(object).toString();
        }

    }

}
