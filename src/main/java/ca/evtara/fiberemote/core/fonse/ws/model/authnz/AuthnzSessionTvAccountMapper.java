/*
 * Converts TV account objects to and from JSON nodes in both directions. Reading goes through
 * mapObject or toObject, which pull each key from one JSON object into a new account object.
 * Nested values are handed to other mappers and to the static serializer and deserializer helpers,
 * which every call shares. Writing goes through objectToString or fromObject, which set the same
 * keys on a mutable node. toList and fromList run the per-account conversion over each element of
 * an array or list.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.authentication.ReceiverInfoMapper;
import ca.evtara.fiberemote.ticore.authentication.TvService;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.messaging.DisplayNotificationMapper;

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

public class AuthnzSessionTvAccountMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzSessionTvAccount>
{
    /**
     * Unwraps the root's object node and hands it to the static toObject, so HTTP responses and
     * nested callers share a single parsing path.
     */
    @Override
    public AuthnzSessionTvAccount mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    /**
     * The text form is the string of the node built by the single-argument fromObject, so it has
     * the same keys that fromObject writes.
     */
    @Override
    public String objectToString(AuthnzSessionTvAccount object)
    {
        return fromObject(object).toString();
    }

    /**
     * These helpers are static and shared by every mapper instance and every static call. They are
     * created once when the class loads, so the static methods can use them without an instance.
     */
    private static final AuthnzSessionTvAccount.Warning.SetDeserializer warningSetDeserializer = new AuthnzSessionTvAccount.Warning.SetDeserializer();
    private static final AuthnzSessionTvAccount.AuthenticationMethod.SetDeserializer authenticationMethodSetDeserializer = new AuthnzSessionTvAccount.AuthenticationMethod.SetDeserializer();
    private static final AuthnzTvAccountConfigurationsDeserializer configurationsDeserializer = new AuthnzTvAccountConfigurationsDeserializer();
    private static final AuthnzTvAccountConfigurationsSerializer configurationsSerializer = new AuthnzTvAccountConfigurationsSerializer();

    private static final AuthnzSessionTvAccount.Warning.SetSerializer warningSetSerializer = new AuthnzSessionTvAccount.Warning.SetSerializer();
    private static final AuthnzSessionTvAccount.SetSerializer accountSetSerializer = new AuthnzSessionTvAccount.SetSerializer();
    private static final AuthnzSessionTvAccount.Network.Deserializer networkDeserializer = new AuthnzSessionTvAccount.Network.Deserializer();
    private static final AuthnzSessionTvAccount.Network.Serializer networkSerializer = new AuthnzSessionTvAccount.Network.Serializer();
    private static final AuthnzSessionTvAccount.AuthenticationMethod.SetSerializer authenticationMethodSetSerializer = new AuthnzSessionTvAccount.AuthenticationMethod.SetSerializer();
    private static final AuthnzSessionTvAccount.UnavailableService.SetDeserializer unavailableServiceSetDeserializer = new AuthnzSessionTvAccount.UnavailableService.SetDeserializer();
    private static final TvService.Serializer tvServiceSerializer = new TvService.Serializer();
    private static final AuthnzSessionTvAccount.BooleanMapDeserializer booleanMapDeserializer = new AuthnzSessionTvAccount.BooleanMapDeserializer();
    private static final ReceiversDeserializer receiversDeserializer = new ReceiversDeserializer();
    private static final AuthnzSessionTvAccount.UnavailableService.SetSerializer unavailableServiceSetSerializer = new AuthnzSessionTvAccount.UnavailableService.SetSerializer();
    private static final TvService.Deserializer tvServiceDeserializer = new TvService.Deserializer();

    /**
     * Returns null for a null node. Otherwise it fills a fresh implementation key by key, then
     * applies defaults and validates it. The JSON key names differ from some property names: "id"
     * becomes the TV account id, "serviceAddress" becomes the address and "authMethods" becomes
     * the authentication methods.
     */
    public static AuthnzSessionTvAccount toObject(SCRATCHJsonNode scratchJsonNode)
    {
        if (scratchJsonNode == null)
        {
            return null;
        }
        AuthnzSessionTvAccountImpl tvAccount = new AuthnzSessionTvAccountImpl();
        // The id and external id are read as nullable strings, so either may be absent.
        // "organization" is read with getString instead.
        tvAccount.setTvAccountId(scratchJsonNode.getNullableString("id"));
        tvAccount.setExternalId(scratchJsonNode.getNullableString("externalId"));
        tvAccount.setMergeableWithIds(SCRATCHJsonMapperImpl.jsonArrayToStringList(scratchJsonNode.getArray("mergeableWith")));
        tvAccount.setTvService(tvServiceDeserializer.deserialize(
        		scratchJsonNode, "tvService"));

        tvAccount.setAddress(AuthnzSessionTvAccountAddressMapper.toObject(scratchJsonNode.getNode("serviceAddress")));
        tvAccount.setNetwork(networkDeserializer.deserialize(scratchJsonNode, "network"));
        tvAccount.setWarnings(warningSetDeserializer.deserialize(scratchJsonNode, "warnings"));
        tvAccount.setAuthenticationMethods(authenticationMethodSetDeserializer.deserialize(scratchJsonNode, "authMethods"));
        tvAccount.setEpgSubscriptions(AuthnzSessionTvAccountEpgSubscriptionMapper.toObject(scratchJsonNode.getNode("epgSubscriptions")));
        tvAccount.setVodSubscriptions(AuthnzSessionTvAccountVodSubscriptionMapper.toObject(scratchJsonNode.getNode("vodSubscriptions")));
        tvAccount.setExternalSubscriptions(AuthnzSessionTvAccountExternalSubscriptionMapper.toList(scratchJsonNode.getArray("externalSubscriptions")));
        tvAccount.setOrganization(SCRATCHKeyTypeMapper.fromKey(scratchJsonNode.getString("organization"), AuthnzOrganization.values(), null));
        tvAccount.setFeatures(booleanMapDeserializer.deserialize(scratchJsonNode, "features"));
        tvAccount.setUnavailableServices(unavailableServiceSetDeserializer.deserialize(scratchJsonNode, "unavailableServices"));
        tvAccount.setIsGuest(scratchJsonNode.getBoolean("guest"));
        tvAccount.setRightsProfiles(AuthnzRightsProfilesMapper.toObject(scratchJsonNode.getNode("rightsProfiles")));
        tvAccount.setDisplayNotification(DisplayNotificationMapper.toObject(scratchJsonNode.getNode("displayNotification")));
        tvAccount.setPrivileges(SCRATCHJsonMapperImpl.jsonArrayToStringList(scratchJsonNode.getArray("privileges")));
        // The receivers deserializer also reads "tvService" from this same node. It returns an
        // empty list unless that service is "dth" and the array has entries.
        tvAccount.setReceivers(receiversDeserializer.deserialize(scratchJsonNode, "receivers"));
        // Yields an empty map when "configurations" is missing or has no keys, so the account
        // never receives a null map from this step.
        tvAccount.setConfigurations(configurationsDeserializer.deserialize(scratchJsonNode, "configurations"));

        // Defaults are applied before validateNonnull, so the check runs on the completed object.
        // Its return value is what callers receive.
        tvAccount.applyDefaults();
        return tvAccount.validateNonnull();
    }

    /**
     * Returns null for a null array. Otherwise it converts one account per index, in array order,
     * and returns a list that rejects changes. An element can be null wherever toObject returns
     * null for a node.
     */
    public static List<AuthnzSessionTvAccount> toList(SCRATCHJsonArray scratchJsonArray)
    {
        if (scratchJsonArray == null)
        {
            return null;
        }
        List<AuthnzSessionTvAccount> buffer = new ArrayList<AuthnzSessionTvAccount>();
        for (int i = 0; i < scratchJsonArray.size(); i++)
        {
            buffer.add(toObject(scratchJsonArray.getNode(i)));
        }
        return Collections.unmodifiableList(buffer);
    }

    /**
     * Serializes into a brand-new mutable node from the configured JSON factory, so the caller
     * never shares a node with another account.
     */
    public static SCRATCHJsonNode fromObject(AuthnzSessionTvAccount tvAccount)
    {
        return fromObject(tvAccount, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The target node is checked before the account, so a null target fails even when the account
     * is null. A null account returns null and leaves the node untouched. Otherwise the same node
     * comes back, filled with the keys that toObject reads.
     */
    public static SCRATCHJsonNode fromObject(AuthnzSessionTvAccount tvAccount, SCRATCHMutableJsonNode scratchJsonNode)
    {
        Validate.notNull(scratchJsonNode);
        if (tvAccount == null)
        {
            return null;
        }
        scratchJsonNode.set("id", tvAccount.getTvAccountId());
        scratchJsonNode.set("externalId", tvAccount.getExternalId());
        scratchJsonNode.set("mergeableWith", SCRATCHJsonMapperImpl.stringListToJsonArray(tvAccount.getMergeableWithIds()));
        tvServiceSerializer.serialize(scratchJsonNode, "tvService", tvAccount.getTvService());

        scratchJsonNode.set("serviceAddress", AuthnzSessionTvAccountAddressMapper.fromObject(tvAccount.getAddress()));
        networkSerializer.serialize(scratchJsonNode, "network", tvAccount.getNetwork());
        warningSetSerializer.serialize(scratchJsonNode, "warnings", tvAccount.getWarnings());
        authenticationMethodSetSerializer.serialize(scratchJsonNode, "authMethods", tvAccount.getAuthenticationMethods());
        scratchJsonNode.set("epgSubscriptions", AuthnzSessionTvAccountEpgSubscriptionMapper.fromObject(tvAccount.getEpgSubscriptions()));
        scratchJsonNode.set("vodSubscriptions", AuthnzSessionTvAccountVodSubscriptionMapper.fromObject(tvAccount.getVodSubscriptions()));
        scratchJsonNode.set("externalSubscriptions", AuthnzSessionTvAccountExternalSubscriptionMapper.fromList(tvAccount.getExternalSubscriptions()));
        // The organization is written as its key string, or null when the account has none, which
        // mirrors the key lookup in toObject.
        scratchJsonNode.set("organization", tvAccount.getOrganization() != null ? tvAccount.getOrganization().getKey() : null);
        accountSetSerializer.serialize(scratchJsonNode, "features", tvAccount.getFeatures());
        unavailableServiceSetSerializer.serialize(scratchJsonNode, "unavailableServices", tvAccount.getUnavailableServices());
        scratchJsonNode.set("guest", tvAccount.isGuest());
        scratchJsonNode.set("rightsProfiles", AuthnzRightsProfilesMapper.fromObject(tvAccount.getRightsProfiles()));
        scratchJsonNode.set("displayNotification", DisplayNotificationMapper.fromObject(tvAccount.getDisplayNotification()));
        scratchJsonNode.set("privileges", SCRATCHJsonMapperImpl.stringListToJsonArray(tvAccount.getPrivileges()));
        scratchJsonNode.set("receivers", ReceiverInfoMapper.fromList(tvAccount.getReceivers()));
        // The configurations serializer always writes a "configurations" object, even for an empty
        // map.
        configurationsSerializer.serialize(scratchJsonNode, "configurations", tvAccount.getConfigurations());
        return scratchJsonNode;
    }

    /**
     * Returns null for a null list. Otherwise each account becomes one array entry, in list order,
     * and each goes through its own fresh node.
     */
    public static SCRATCHJsonArray fromList(List<AuthnzSessionTvAccount> tvAccountList)
    {
        if (tvAccountList == null)
        {
            return null;
        }
        SCRATCHMutableJsonArray scratchJsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (AuthnzSessionTvAccount tvAccount : tvAccountList)
        {
            scratchJsonArray.add(fromObject(tvAccount));
        }
        return scratchJsonArray;
    }
}
