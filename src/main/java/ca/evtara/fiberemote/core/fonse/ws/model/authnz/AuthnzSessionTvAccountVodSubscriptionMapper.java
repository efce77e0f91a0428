/*
 * Converts a VOD subscription to and from a JSON node with the keys "providers", "vodProviderMap"
 * and "subscriptionToken". The instance methods required by the HTTP mapper base delegate to
 * static methods. The TV account mapper also calls those static methods for the account's
 * "vodSubscriptions" node.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class AuthnzSessionTvAccountVodSubscriptionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzSessionTvAccountVodSubscription>
{
    @Override
    public AuthnzSessionTvAccountVodSubscription mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(AuthnzSessionTvAccountVodSubscription object)
    {
        return fromObject(object).toString();
    }

    /**
     * Returns null for a null node. Otherwise it reads the providers array as a string list and
     * the other two keys as nullable strings, then applies defaults. Unlike the account mapper, it
     * runs no validation step.
     */
    public static AuthnzSessionTvAccountVodSubscription toObject(SCRATCHJsonNode scratchJsonNode)
    {
        if (scratchJsonNode == null)
        {
            return null;
        }
        AuthnzSessionTvAccountVodSubscriptionImpl vodSubscription = new AuthnzSessionTvAccountVodSubscriptionImpl();
        vodSubscription.setProviders(SCRATCHJsonMapperImpl.jsonArrayToStringList(scratchJsonNode.getArray("providers")));
        vodSubscription.setVodProviderMap(scratchJsonNode.getNullableString("vodProviderMap"));
        vodSubscription.setSubscriptionToken(scratchJsonNode.getNullableString("subscriptionToken"));
        vodSubscription.applyDefaults();
        return vodSubscription;
    }

    /**
     * Writes into a fresh mutable node from the configured JSON factory.
     */
    public static SCRATCHJsonNode fromObject(AuthnzSessionTvAccountVodSubscription vodSubscription)
    {
        return fromObject(vodSubscription, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * The target node must be non-null even when the subscription is null. A null subscription
     * returns null. Otherwise the three keys are set on the given node, and that same node is
     * returned.
     */
    public static SCRATCHJsonNode fromObject(AuthnzSessionTvAccountVodSubscription vodSubscription, SCRATCHMutableJsonNode scratchJsonNode)
    {
        Validate.notNull(scratchJsonNode);
        if (vodSubscription == null)
        {
            return null;
        }
        scratchJsonNode.set("providers", SCRATCHJsonMapperImpl.stringListToJsonArray(vodSubscription.getProviders()));
        scratchJsonNode.set("vodProviderMap", vodSubscription.getVodProviderMap());
        scratchJsonNode.set("subscriptionToken", vodSubscription.getSubscriptionToken());
        return scratchJsonNode;
    }
}
