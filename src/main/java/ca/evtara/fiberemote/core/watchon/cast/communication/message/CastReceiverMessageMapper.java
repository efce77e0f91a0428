/*
 * Converts between JSON nodes and CastReceiverMessage. The static toObject and fromObject do the
 * work, and the instance methods adapt them to the SCRATCH HTTP mapper base class.
 * BaseCastCommunicationInterface uses toObject to decode incoming receiver strings.
 */
package ca.evtara.fiberemote.core.watchon.cast.communication.message;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.SCRATCHEnumUtils;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastReceiverMessageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastReceiverMessage>
{
    @Override
    public CastReceiverMessage mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // Maps the root node's object through the same static path used for incoming cast
        // messages.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CastReceiverMessage object)
    {
        return fromObject(object).toString();
    }

    public CastReceiverMessageMapper()
    {
    }

    public static CastReceiverMessage toObject(SCRATCHJsonNode source)
    {
        if (source == null)
        {
            // A null node yields a null message rather than an empty one.
            return null;
        }

        CastReceiverMessageImpl object = new CastReceiverMessageImpl();
        // The "type" text is matched against CastReceiverMessageType constant names, so
        // "PLAYBACK_STARTED" gives PLAYBACK_STARTED; "data" uses the nullable getter and may stay
        // null.
        object.setType(SCRATCHEnumUtils.getEnum(CastReceiverMessageType.values(), source.getString("type")));
        object.setData(source.getNullableString("data"));
        return object.applyDefaults();
    }

    public static SCRATCHJsonNode fromObject(CastReceiverMessage source)
    {
        // Each call writes into a new mutable node.
        return fromObject(source, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CastReceiverMessage source, SCRATCHMutableJsonNode jsonNode)
    {
        // The target node is checked before the null-source shortcut, so a null node is rejected
        // even when the message is null.
        Validate.notNull(jsonNode);

        if (source == null)
        {
            return null;
        }

        // Writes the enum name, or null when the type is unset, which is the form toObject reads
        // back.
        jsonNode.set("type", source.getType() != null ? source.getType().name() : null);
        jsonNode.set("data", source.getData());

        return jsonNode;
    }
}
