/*
 * Converts CastReconnectMessage to and from JSON under the keys isCasting, isEasAlertActive and
 * playbackSession. toObject builds a CastReconnectMessageImpl from a node. fromObject writes the
 * three values into a new or supplied mutable node, and the mapper overrides delegate to these
 * static methods.
 */
package ca.evtara.fiberemote.core.watchon.cast.message;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastReconnectMessageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastReconnectMessage>
{
    @Override
    public CastReconnectMessage mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // A null object node makes this return null.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CastReconnectMessage object)
    {
        // The message must be non-null, since fromObject returns null for null and toString is
        // then invoked on that result.
        return fromObject(object).toString();
    }

    public static CastReconnectMessage toObject(SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null)
        {
            return null;
        }
        CastReconnectMessageImpl castReconnectMessage = new CastReconnectMessageImpl();
        // The flags are read with getBoolean and the session with getNullableString. The flags
        // land in primitive fields, so they cannot carry null.
        castReconnectMessage.setIsCasting(jsonNode.getBoolean("isCasting"));
        castReconnectMessage.setIsEasAlertActive(jsonNode.getBoolean("isEasAlertActive"));
        castReconnectMessage.setPlaybackSession(jsonNode.getNullableString("playbackSession"));

        castReconnectMessage.applyDefaults();
        return castReconnectMessage;
    }

    public static SCRATCHJsonNode fromObject(CastReconnectMessage castReconnectMessage)
    {
        return fromObject(castReconnectMessage, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CastReconnectMessage castReconnectMessage, SCRATCHMutableJsonNode jsonNode)
    {
        // Node validation runs before the message null check, so the node is required even when
        // the message is null.
        Validate.notNull(jsonNode);
        if (castReconnectMessage == null)
        {
            return null;
        }
        jsonNode.set("isCasting", castReconnectMessage.isCasting());
        jsonNode.set("isEasAlertActive", castReconnectMessage.isEasAlertActive());
        jsonNode.set("playbackSession", castReconnectMessage.getPlaybackSession());

        return jsonNode;
    }
}
