/*
 * Converts an EPG subscription between JSON and the model: a channelMap string and a callSigns
 * array of strings. The HTTP mapper entry points delegate to the static toObject and fromObject.
 * For any non-null node, toObject finishes the object with applyDefaults, so a parsed subscription
 * always has a non-null call-sign list.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.core.json.map.SCRATCHJsonMapperImpl;

public class AuthnzSessionTvAccountEpgSubscriptionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzSessionTvAccountEpgSubscription>
{
    @Override
    public AuthnzSessionTvAccountEpgSubscription mapObject(SCRATCHJsonRootNode rootNode)
    {
        // Passes the root's object node to toObject.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(AuthnzSessionTvAccountEpgSubscription object)
    {
        return fromObject(object).toString();
    }

    /**
     * A null node yields null. The call signs come from the "callSigns" array.
     */
    public static AuthnzSessionTvAccountEpgSubscription toObject(SCRATCHJsonNode scratchJsonNode)
    {
        if (scratchJsonNode == null)
        {
            return null;
        }
        AuthnzSessionTvAccountEpgSubscriptionImpl epgSubscription = new AuthnzSessionTvAccountEpgSubscriptionImpl();
        epgSubscription.setChannelMap(scratchJsonNode.getNullableString("channelMap"));
        // The array is read with getArray and turned into a string list. If that yields null, for
        // example when the key is absent, the next step replaces it.
        epgSubscription.setCallSigns(SCRATCHJsonMapperImpl.jsonArrayToStringList(scratchJsonNode.getArray("callSigns")));
        // Must follow the setters, because it checks the list that was just set.
        epgSubscription.applyDefaults();
        return epgSubscription;
    }

    public static SCRATCHJsonNode fromObject(AuthnzSessionTvAccountEpgSubscription epgSubscription)
    {
        // Fills a new mutable node from the configured JSON factory.
        return fromObject(epgSubscription, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(AuthnzSessionTvAccountEpgSubscription epgSubscription, SCRATCHMutableJsonNode scratchJsonNode)
    {
        // The target node is validated before the subscription is checked for null.
        Validate.notNull(scratchJsonNode);
        if (epgSubscription == null)
        {
            return null;
        }
        scratchJsonNode.set("channelMap", epgSubscription.getChannelMap());
        // The call-sign list is written as a JSON string array, the form toObject reads back.
        scratchJsonNode.set("callSigns", SCRATCHJsonMapperImpl.stringListToJsonArray(epgSubscription.getCallSigns()));
        return scratchJsonNode;
    }
}
