/*
 * Converts policies between JSON nodes and Policy objects. toObject reads each key into a fresh
 * PolicyImpl through its setters, handing the restrictions and player sub-objects to their own
 * mappers and the rights map to a shared static deserializer; fromObject writes the same keys that
 * toObject reads. The instance methods adapt these static conversions to the HTTP mapper base
 * class, and the list helpers apply them element by element.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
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

public class PolicyMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Policy> {
    /**
     * Maps the root node's object through toObject.
     */
    @Override
    public Policy mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(Policy object) {
        return fromObject(object).toString();
    }

    /**
     * Held statically so the static toObject and fromObject can reach them; one instance of each
     * serves every call.
     */
    private static RightsField.RightsFieldSerializer rightsFieldSerializer = new RightsField.RightsFieldSerializer();
    private static RightsField.RightsFieldDeserializer rightsFieldDeserializer = new RightsField.RightsFieldDeserializer();

    /**
     * Returns null for a null node; otherwise each key is read independently into a new
     * PolicyImpl, with string keys read through getNullableString.
     */
    public static Policy toObject(SCRATCHJsonNode json) {
        if (json == null) {
            return null;
        }
    
        PolicyImpl result = new PolicyImpl();

        result.setStartTime(json.getInstant("startTime"));

        result.setEndTime(json.getInstant("endTime"));

        result.setRating(json.getNullableString("rating"));

        result.setAdvisories(SCRATCHJsonMapperImpl.jsonArrayToStringList(json.getArray("advisories")));

        result.setProgramId(json.getNullableString("programId"));

        result.setAssetId(json.getNullableString("assetId"));

        result.setEndOfMedia(json.getBoolean("endOfMedia"));

        result.setRegionalBlackout(json.getBoolean("regionalBlackout"));

        result.setRights(rightsFieldDeserializer.deserialize(json, "rights"));

        // RestrictionsMapper.toObject returns null when given a null node, which leaves
        // restrictions null.
        result.setRestrictions(RestrictionsMapper.toObject(json.getNode("restrictions")));

        result.setPlayer(PlayerMapper.toObject(json.getNode("player")));

        result.setPlayToken(json.getNullableString("playToken"));

        result.setPolicyExpirationTime(json.getInstant("policyExpirationTime"));

        result.setContentName(json.getNullableString("contentName"));

        result.setPolicyAssetId(json.getNullableString("policyAssetId"));

        result.setProgrammingId(json.getNullableString("programmingId"));

        result.applyDefaults();
        return result;
    }

    /**
     * Converts each array element in index order, then wraps the result so callers cannot add or
     * remove entries; a null array gives null rather than an empty list.
     */
    public static List<Policy> toList(SCRATCHJsonArray nodes) {
        if (nodes == null) {
            return null;
        }
        List<Policy> result = new ArrayList<Policy>();
        for (int i = 0; i < nodes.size(); i++) {
            Policy model = toObject(nodes.getNode(i));
            result.add(model);
        }
        return Collections.unmodifiableList(result);
    }

    public static SCRATCHJsonNode fromObject(Policy model) {
        return fromObject(model, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Writes into the supplied node and returns it. The target is checked before the model, so a
     * null target fails even when the model is null; a null model returns null without writing
     * anything.
     */
    public static SCRATCHJsonNode fromObject(Policy model, SCRATCHMutableJsonNode result) {
        Validate.notNull(result);
        if (model == null) {
            return null;
        }
    
        result.set("startTime", model.startTime());
        result.set("endTime", model.endTime());
        result.set("rating", model.rating());
        result.set("advisories", SCRATCHJsonMapperImpl.stringListToJsonArray(model.advisories()));
        result.set("programId", model.programId());
        result.set("assetId", model.assetId());
        result.set("endOfMedia", model.endOfMedia());
        result.set("regionalBlackout", model.regionalBlackout());
        // The rights map is written by the serializer directly into result under the rights key
        // instead of through set.
        rightsFieldSerializer.serialize(result, "rights", model.rights());
        result.set("restrictions", RestrictionsMapper.fromObject(model.restrictions()));
        result.set("player", PlayerMapper.fromObject(model.player()));
        result.set("playToken", model.playToken());
        result.set("policyExpirationTime", model.policyExpirationTime());
        result.set("contentName", model.contentName());
        result.set("policyAssetId", model.policyAssetId());
        result.set("programmingId", model.programmingId());

        return result;
    }

    /**
     * Serializes each model into its own new node, keeping list order; a null model adds the null
     * that fromObject returns.
     */
    public static SCRATCHJsonArray fromList(List<Policy> models) {
        if (models == null) {
            return null;
        }
        SCRATCHMutableJsonArray result = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (Policy model : models) {
            result.add(fromObject(model));
        }
        return result;
    }
}
