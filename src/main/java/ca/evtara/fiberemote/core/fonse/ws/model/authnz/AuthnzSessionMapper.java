/*
 * Reads a session out of a JSON node field by field and writes one back under the same keys,
 * filling absent values with fixed defaults on the way in. mapObject and objectToString adapt
 * these static methods to the HTTP mapper base class. The serializers for the enum sets and the
 * network brand are built once and shared by every call.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzLocationMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Collections;
import java.util.List;

/**
 * Converts an authnz session to and from JSON. The same keys are read and written, so a session
 * saved with fromObject is restored by toObject.
 */
public class AuthnzSessionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzSession>
{
    private static final AuthnzSession.Warning.SetDeserializer warningSetDeserializer = new AuthnzSession.Warning.SetDeserializer();
    private static final AuthnzSession.Warning.SetSerializer warningSetSerializer = new AuthnzSession.Warning.SetSerializer();
    private static final AuthnzSession.VideoConsumptionBlockedReason.SetDeserializer blockedReasonSetDeserializer = new AuthnzSession.VideoConsumptionBlockedReason.SetDeserializer();
    private static final AuthnzSession.VideoConsumptionBlockedReason.SetSerializer blockedReasonSetSerializer = new AuthnzSession.VideoConsumptionBlockedReason.SetSerializer();
    private static final AuthnzSession.MobileNetworkBrand.Deserializer mobileNetworkBrandDeserializer = new AuthnzSession.MobileNetworkBrand.Deserializer();

    @Override
    public AuthnzSession mapObject(SCRATCHJsonRootNode rootNode)
    {
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(AuthnzSession session)
    {
        return fromObject(session).toString();
    }

    /**
     * A null node yields null. Missing sets and the account list become empty rather than null.
     */
    public static AuthnzSession toObject(SCRATCHJsonNode node)
    {
        if (node == null)
        {
            return null;
        }
        // Every setter runs before applyDefaults, so that call sees the fully read session.
        AuthnzSessionImpl session = new AuthnzSessionImpl();
        session.setWarnings(warningSetDeserializer.deserialize(node, "warnings"));
        session.setVideoConsumptionBlockedReasons(blockedReasonSetDeserializer.deserialize(node, "videoConsumptionBlockedReasons"));
        session.setMobileNetworkBrand(mobileNetworkBrandDeserializer.deserialize(node, "mobileNetworkBrand"));
        List<AuthnzSessionTvAccount> tvAccounts = AuthnzSessionTvAccountMapper.toList(node.getArray("tvAccounts"));
        // When toList yields null, an empty list is stored instead, so the account list set by
        // this path is never null.
        session.setTvAccounts(tvAccounts != null ? tvAccounts : Collections.<AuthnzSessionTvAccount>emptyList());
        session.setCredentialsToken(node.getNullableString("credentialsToken"));
        session.setSessionId(node.getNullableString("sessionId"));
        Boolean isBellProvider = node.getNullableBoolean("bellProvider");
        // An absent or null flag reads as false; fromObject always writes the boolean, so a saved
        // session restores the same value.
        session.setIsBellProvider(isBellProvider != null && isBellProvider);
        // Each counter defaults to 0 when its value is null; for example, a body without refreshIn
        // gives getRefreshInSeconds() of 0.
        session.setExpiresInSeconds(intOrZero(node, "expiresIn"));
        session.setRefreshInSeconds(intOrZero(node, "refreshIn"));
        session.setBackgroundRefreshInSeconds(intOrZero(node, "backgroundRefreshIn"));
        session.setLocation(AuthnzLocationMapper.toObject(node.getNode("location")));
        session.setCToken(node.getNullableString("cToken"));
        session.setServerTimeString(node.getNullableString("serverTime"));
        session.applyDefaults();
        return session;
    }

    private static int intOrZero(SCRATCHJsonNode node, String key)
    {
        // A null result becomes 0, because the setters take a primitive int.
        Integer value = node.getNullableInt(key);
        return value != null ? value : 0;
    }

    public static SCRATCHJsonNode fromObject(AuthnzSession session)
    {
        // Writes into a new, empty mutable node made by the configured JSON factory.
        return fromObject(session, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The target node must be non-null; a null session returns null and leaves it untouched.
     */
    public static SCRATCHJsonNode fromObject(AuthnzSession session, SCRATCHMutableJsonNode node)
    {
        // The node is checked before the session, so a null node fails even when the session is
        // null too.
        Validate.notNull(node);
        if (session == null)
        {
            return null;
        }
        // Null sets are written as empty ones, so the saved JSON has the same shape whether or not
        // the session held a set.
        warningSetSerializer.serialize(node, "warnings", session.getWarnings() != null ? session.getWarnings() : Collections.<AuthnzSession.Warning>emptySet());
        blockedReasonSetSerializer.serialize(node, "videoConsumptionBlockedReasons", session.getVideoConsumptionBlockedReasons() != null
                ? session.getVideoConsumptionBlockedReasons()
                : Collections.<AuthnzSession.VideoConsumptionBlockedReason>emptySet());
        // The brand is saved by its key and read back by mobileNetworkBrandDeserializer; a null
        // brand is written as null.
        node.set("mobileNetworkBrand", session.getMobileNetworkBrand() != null ? session.getMobileNetworkBrand().getKey() : null);
        node.set("tvAccounts", AuthnzSessionTvAccountMapper.fromList(session.getTvAccounts()));
        node.set("credentialsToken", session.getCredentialsToken());
        node.set("sessionId", session.getSessionId());
        node.set("bellProvider", session.isBellProvider());
        node.set("expiresIn", session.getExpiresInSeconds());
        node.set("refreshIn", session.getRefreshInSeconds());
        node.set("backgroundRefreshIn", session.getBackgroundRefreshInSeconds());
        node.set("location", AuthnzLocationMapper.fromObject(session.getLocation()));
        node.set("cToken", session.getCToken());
        node.set("serverTime", session.getServerTimeString());
        return node;
    }
}
