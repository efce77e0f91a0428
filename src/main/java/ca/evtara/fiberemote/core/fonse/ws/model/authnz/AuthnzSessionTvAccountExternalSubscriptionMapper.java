/*
 * Converts external subscriptions between JSON and the model, either one at a time or as arrays. A
 * single subscription uses the keys appId and providerIds. toList and fromList walk their input in
 * order and apply toObject or fromObject to each element, so element i of the input becomes
 * element i of the output. A null input at either level yields null, not an empty result.
 */
package ca.evtara.fiberemote.core.fonse.ws.model.authnz;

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

public class AuthnzSessionTvAccountExternalSubscriptionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<AuthnzSessionTvAccountExternalSubscription>
{
    @Override
    public AuthnzSessionTvAccountExternalSubscription mapObject(SCRATCHJsonRootNode rootNode)
    {
        // Passes the root's object node to toObject.
        return toObject(rootNode.getObject());
    }

    @Override
    public String objectToString(AuthnzSessionTvAccountExternalSubscription object)
    {
        return fromObject(object).toString();
    }

    /**
     * A null node yields null. Otherwise appId and the providerIds string array are read, and
     * applyDefaults turns a null provider list into an empty one.
     */
    public static AuthnzSessionTvAccountExternalSubscription toObject(SCRATCHJsonNode scratchJsonNode)
    {
        if (scratchJsonNode == null)
        {
            return null;
        }
        AuthnzSessionTvAccountExternalSubscriptionImpl externalSubscription = new AuthnzSessionTvAccountExternalSubscriptionImpl();
        externalSubscription.setAppId(scratchJsonNode.getNullableString("appId"));
        // If the array is absent and the conversion yields null, applyDefaults on the next line
        // replaces it.
        externalSubscription.setProviderIds(SCRATCHJsonMapperImpl.jsonArrayToStringList(scratchJsonNode.getArray("providerIds")));
        externalSubscription.applyDefaults();
        return externalSubscription;
    }

    /**
     * A null array yields null; the result is unmodifiable.
     */
    public static List<AuthnzSessionTvAccountExternalSubscription> toList(SCRATCHJsonArray scratchJsonArray)
    {
        if (scratchJsonArray == null)
        {
            return null;
        }
        List<AuthnzSessionTvAccountExternalSubscription> buffer = new ArrayList<AuthnzSessionTvAccountExternalSubscription>();
        // Walks the array by index, so the list keeps the JSON order; an empty array gives an
        // empty list.
        for (int i = 0; i < scratchJsonArray.size(); i++)
        {
            // Each element goes through toObject. If getNode yields null for an element, that slot
            // holds null instead of being skipped.
            buffer.add(toObject(scratchJsonArray.getNode(i)));
        }
        // Only the read-only wrapper leaves this method; the buffer itself is never handed out, so
        // nothing else can change the list.
        return Collections.unmodifiableList(buffer);
    }

    public static SCRATCHJsonNode fromObject(AuthnzSessionTvAccountExternalSubscription externalSubscription)
    {
        // Uses a new mutable node from the configured JSON factory.
        return fromObject(externalSubscription, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(AuthnzSessionTvAccountExternalSubscription externalSubscription, SCRATCHMutableJsonNode scratchJsonNode)
    {
        // The target node is validated before the subscription is checked for null.
        Validate.notNull(scratchJsonNode);
        if (externalSubscription == null)
        {
            return null;
        }
        scratchJsonNode.set("appId", externalSubscription.appId());
        // The provider list is written as a JSON string array, which toObject reads back into a
        // list.
        scratchJsonNode.set("providerIds", SCRATCHJsonMapperImpl.stringListToJsonArray(externalSubscription.getProviderIds()));
        return scratchJsonNode;
    }

    public static SCRATCHJsonArray fromList(List<AuthnzSessionTvAccountExternalSubscription> externalSubscriptions)
    {
        if (externalSubscriptions == null)
        {
            return null;
        }
        // A new array from the configured factory; an empty input list gives an empty array.
        SCRATCHMutableJsonArray scratchJsonArray = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (AuthnzSessionTvAccountExternalSubscription externalSubscription : externalSubscriptions)
        {
            // Each element is written into its own new node through the one-argument fromObject,
            // in list order.
            scratchJsonArray.add(fromObject(externalSubscription));
        }
        return scratchJsonArray;
    }
}
