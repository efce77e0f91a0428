/*
 * Converts session create or update parameters between the JSON tree form and the bean form, in
 * both directions. toObject reads each key from a node into a new parameters bean, and fromObject
 * writes each getter into a mutable node under the same key names. Nested values are delegated:
 * the device and client use their own mappers, while the access network, organization and location
 * use the static serializer and deserializer instances. The two directions must use matching keys,
 * or a value written by one side is lost when the other side reads it.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocationMapper;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

/**
 * Plugs the two static conversions into the HTTP JSON mapper base class, so the same code handles
 * both parsing a response and producing a request body.
 */
public class AuthnzCreateUpdateSessionParametersMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzCreateUpdateSessionParameters> {

    /**
     * One static instance of each helper is shared by every call and every mapper instance.
     */
    private static AuthnzPlacemarkLocationSerializer placemarkLocationSerializer = new AuthnzPlacemarkLocationSerializer();
    private static AuthnzOrganization.Serializer organizationSerializer = new AuthnzOrganization.Serializer();
    private static AuthnzOrganization.Deserializer organizationDeserializer = new AuthnzOrganization.Deserializer();
    private static AuthnzAccessNetwork.Serializer accessNetworkSerializer = new AuthnzAccessNetwork.Serializer();

    @Override
    public AuthnzCreateUpdateSessionParameters mapObject(SCRATCHJsonRootNode input) {
        // Unwraps the root node into its object node before delegating to toObject.
        return toObject(input.getObject());
    }

    @Override
    public String objectToString(AuthnzCreateUpdateSessionParameters object) {
        // Builds a fresh node through fromObject and uses that node's text form as the body.
        return fromObject(object).toString();
    }

    public static AuthnzCreateUpdateSessionParameters toObject(SCRATCHJsonNode objectJson) {
        // A missing node yields null rather than an empty bean, so callers can tell absence from
        // an object whose fields are all unset.
        if (objectJson == null) {
            return null;
        }

        AuthnzCreateUpdateSessionParametersImpl object = new AuthnzCreateUpdateSessionParametersImpl();
        // The access network arrives as a string key and is turned into an enum value by matching
        // it against AuthnzAccessNetwork.values(), with null passed as the third argument.
        object.setAccessNetwork(SCRATCHKeyTypeMapper.fromKey(objectJson.getString("accessNetwork"), AuthnzAccessNetwork.values(), null));

        object.setBmSubId(objectJson.getNullableString("bmSubId"));
        // Hashed values are stored under the short "s" keys
        object.setBmSubIdHashed(objectJson.getNullableString("sSubId"));
        object.setImsi(objectJson.getNullableString("imsi"));
        object.setImsiHashed(objectJson.getNullableString("sImsi"));
        object.setMobileOperator(objectJson.getNullableString("mobileOperator"));
        object.setCellTowerOperator(objectJson.getNullableString("cellTowerOperator"));

        // Converts the JSON array into a string list through the shared helper; the list is stored
        // as is.
        object.setPairingAuthTokens(SCRATCHJsonMapperImpl.jsonArrayToStringList(objectJson.getArray("pairingAuthTokens")));
        object.setUsername(objectJson.getNullableString("username"));
        object.setPassword(objectJson.getNullableString("password"));
        object.setCredentialsToken(objectJson.getNullableString("credentialsToken"));
        object.setSsoToken(objectJson.getNullableString("ssoToken"));
        // The location is read here with AuthnzLocationMapper, but fromObject writes it with the
        // placemark serializer, so the two directions share only the location key.
        object.setLocation(AuthnzLocationMapper.toObject(objectJson.getNode("location")));
        object.setDevice(AuthnzDeviceMapper.toObject(objectJson.getNode("device")));
        object.setClient(AuthnzClientInfoMapper.toObject(objectJson.getNode("client")));
        // Unlike the nested mappers, which receive the child node, the organization deserializer
        // is given the parent node and the key to look up.
        object.setOrganization(organizationDeserializer.deserialize(objectJson, "organization"));
        object.setReCaptchaToken(objectJson.getNullableString("reCaptchaToken"));
        object.setCsToken(objectJson.getNullableString("csToken"));

        return object.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(AuthnzCreateUpdateSessionParameters object) {
        // Starts from an empty mutable node created by the configured JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(AuthnzCreateUpdateSessionParameters object, SCRATCHMutableJsonNode objectJson) {
        // The target node is checked before the object, so a null target is rejected even when the
        // object itself is null.
        Validate.notNull(objectJson);
        if (object == null) {
            // For a null object, returns null and leaves the supplied node unmodified.
            return null;
        }
        accessNetworkSerializer.serialize(objectJson, "accessNetwork", object.getAccessNetwork());

        objectJson.set("bmSubId", object.getBmSubId());
        // Writes the hashed values under the same short keys that toObject reads, so both methods
        // must change together.
        objectJson.set("sSubId", object.getBmSubIdHashed());
        objectJson.set("imsi", object.getImsi());
        objectJson.set("sImsi", object.getImsiHashed());
        objectJson.set("mobileOperator", object.getMobileOperator());
        objectJson.set("cellTowerOperator", object.getCellTowerOperator());
        objectJson.set("pairingAuthTokens", SCRATCHJsonMapperImpl.stringListToJsonArray(object.getPairingAuthTokens()));
        objectJson.set("username", object.getUsername());
        objectJson.set("password", object.getPassword());
        objectJson.set("credentialsToken", object.getCredentialsToken());
        objectJson.set("ssoToken", object.getSsoToken());
        placemarkLocationSerializer.serialize(objectJson, "location", object.getLocation());
        objectJson.set("device", AuthnzDeviceMapper.fromObject(object.getDevice()));
        objectJson.set("client", AuthnzClientInfoMapper.fromObject(object.getClient()));
        organizationSerializer.serialize(objectJson, "organization", object.getOrganization());
        objectJson.set("reCaptchaToken", object.getReCaptchaToken());
        objectJson.set("csToken", object.getCsToken());
        // Returns the same node that was passed in, now filled, so a caller that supplies its own
        // node gets that node back.
        return objectJson;
    }
}
