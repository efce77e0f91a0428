/*
 * Converts between JSON nodes and CastSenderMessage. The static fromObject serializes outgoing
 * messages for BaseCastCommunicationInterface, and toObject reads the same shape back. The
 * instance methods adapt these to the SCRATCH HTTP mapper base class.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication.message;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastSenderMessageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastSenderMessage>
{
    @Override
    public CastSenderMessage mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // Maps the root node's object through the same static path as toObject.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CastSenderMessage object)
    {
        return fromObject(object).toString();
    }

    public CastSenderMessageMapper()
    {
    }

    public static CastSenderMessage toObject(SCRATCHJsonNode source)
    {
        if (source == null)
        {
            // A null node yields a null message rather than an empty one.
            return null;
        }

        CastSenderMessageImpl object = new CastSenderMessageImpl();
        // The "type" text is matched against CastSenderMessageType names, so "HEARTBEAT" gives
        // HEARTBEAT; "data" uses the nullable getter.
        object.setType(SCRATCHEnumUtils.getEnum(CastSenderMessageType.values(), source.getString("type")));
        object.setData(source.getNullableString("data"));
        return object.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(CastSenderMessage source)
    {
        // Each call writes into a new mutable node, so separate messages never share JSON state.
        return fromObject(source, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CastSenderMessage source, SCRATCHMutableJsonNode jsonNode)
    {
        // The target node is checked before the null-source shortcut, so a null node is rejected
        // even for a null message.
        Validate.notNull(jsonNode);

        if (source == null)
        {
            return null;
        }

        // Writes the enum name, or null when the type is unset; for example STOP_PLAYBACK is
        // written as "STOP_PLAYBACK".
        jsonNode.set("type", source.getType() != null ? source.getType().name() : null);
        jsonNode.set("data", source.getData());

        return jsonNode;
    }
}
