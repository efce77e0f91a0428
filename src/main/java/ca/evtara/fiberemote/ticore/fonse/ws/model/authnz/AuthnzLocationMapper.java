package ca.evtara.fiberemote.ticore.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

/**
 * Field names used as JSON keys must match between toObject and fromObject, or values will not
 * round-trip.
 */
public class AuthnzLocationMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzLocation> {
    @Override
    public AuthnzLocation mapObject(SCRATCHJsonRootNode sourceNode) {
        // The model is read from the root's object node.
        return toObject(sourceNode.getObject());
    }

    @Override
    public String objectToString(AuthnzLocation object) {
        return fromObject(object).toString();
    }

    /**
     * Parses the {@link ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation AuthnzLocation} model from {@link SCRATCHJsonNode}
     * @param sourceNode - the JSON node to parse
     * @return the corresponding {@code AuthnzLocation} model
     */
    @SuppressWarnings("all")
    public static AuthnzLocation toObject(SCRATCHJsonNode sourceNode) {
        // A null node yields a null model, not an empty one.
        if (sourceNode == null) {
            return null;
        }
        AuthnzLocationImpl object = new AuthnzLocationImpl();

        object.setIsLocationServiceEnabled(sourceNode.getBoolean("isLocationServiceEnabled"));
        object.setTimestamp(sourceNode.getInstant("timestamp"));
        // String fields use the nullable getter, so absent keys become null.
        object.setCountry(sourceNode.getNullableString("country"));
        object.setLatitude(sourceNode.getDouble("latitude"));
        object.setLongitude(sourceNode.getDouble("longitude"));
        object.setLocality(sourceNode.getNullableString("locality"));
        object.setPostalCode(sourceNode.getNullableString("postalCode"));
        object.setProvince(sourceNode.getNullableString("province"));


        // applyDefaults returns this, so its result is not needed here.
        object.applyDefaults();
        return object;
    }

    /**
     * Serializes the {@link ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation AuthnzLocation} model into {@link SCRATCHJsonNode}
     * @param object the {@code AuthnzLocation} model to serialize
     * @return the JSON representation of {@code the model}
     */
    public static SCRATCHJsonNode fromObject(AuthnzLocation object) {
        return AuthnzLocationMapper.fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Serializes the {@link ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocation AuthnzLocation} model into {@link SCRATCHMutableJsonNode}
     * @param targetNode the {@code SCRATCHMutableJsonNode} that will contain the serialized {@code the model}
     * @param object the {@code AuthnzLocation} model to serialize
     * @return the JSON representation of {@code the model}
     */
    public static SCRATCHJsonNode fromObject(AuthnzLocation object, SCRATCHMutableJsonNode targetNode) {
        // targetNode is checked before object, so a null target fails even when object is null.
        Validate.notNull(targetNode);
        if (object == null) {
            return null;
        }
        targetNode.set("isLocationServiceEnabled", object.isLocationServiceEnabled());
        // toObject reads the timestamp back with getInstant.
        targetNode.set("timestamp", object.getTimestamp());
        targetNode.set("country", object.getCountry());
        targetNode.set("latitude", object.getLatitude());
        targetNode.set("longitude", object.getLongitude());
        targetNode.set("locality", object.getLocality());
        targetNode.set("postalCode", object.getPostalCode());
        targetNode.set("province", object.getProvince());

        return targetNode;
    }
}
