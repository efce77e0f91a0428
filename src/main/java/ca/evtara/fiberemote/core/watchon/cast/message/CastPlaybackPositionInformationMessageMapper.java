/*
 * Converts CastPlaybackPositionInformationMessage to and from JSON, mapping each of the four
 * timing fields to a key of the same name. Reading goes through toObject into a fresh
 * CastPlaybackPositionInformationMessageImpl. Writing goes through fromObject into a new or
 * caller-supplied mutable node.
 */
package ca.evtara.fiberemote.core.watchon.cast.message;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastPlaybackPositionInformationMessageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastPlaybackPositionInformationMessage>
{
    @Override
    public CastPlaybackPositionInformationMessage mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // If getObject yields null, toObject returns null.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CastPlaybackPositionInformationMessage object)
    {
        // The message must not be null, because fromObject returns null for it and toString would
        // then be called on null.
        return fromObject(object).toString();
    }

    public static CastPlaybackPositionInformationMessage toObject(SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null)
        {
            return null;
        }
        CastPlaybackPositionInformationMessageImpl castPlaybackPositionInformationMessage = new CastPlaybackPositionInformationMessageImpl();
        // Each key is read with getNullableInt and stored as a boxed Integer, so whatever it
        // yields, null included, is kept as is.
        castPlaybackPositionInformationMessage.setPositionInSeconds(jsonNode.getNullableInt("positionInSeconds"));
        castPlaybackPositionInformationMessage.setDurationInSeconds(jsonNode.getNullableInt("durationInSeconds"));
        castPlaybackPositionInformationMessage.setMaxTimeShiftInSeconds(jsonNode.getNullableInt("maxTimeShiftInSeconds"));
        castPlaybackPositionInformationMessage.setMaxSeekPositionInSeconds(jsonNode.getNullableInt("maxSeekPositionInSeconds"));

        castPlaybackPositionInformationMessage.applyDefaults();
        return castPlaybackPositionInformationMessage;
    }

    public static SCRATCHJsonNode fromObject(CastPlaybackPositionInformationMessage castPlaybackPositionInformationMessage)
    {
        // Writes into a fresh node from the configured JSON factory.
        return fromObject(castPlaybackPositionInformationMessage, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CastPlaybackPositionInformationMessage castPlaybackPositionInformationMessage, SCRATCHMutableJsonNode jsonNode)
    {
        // The node is validated before the message null check, so a null node is rejected even for
        // a null message. A null message writes nothing and returns null.
        Validate.notNull(jsonNode);
        if (castPlaybackPositionInformationMessage == null)
        {
            return null;
        }
        jsonNode.set("positionInSeconds", castPlaybackPositionInformationMessage.positionInSeconds());
        jsonNode.set("durationInSeconds", castPlaybackPositionInformationMessage.durationInSeconds());
        jsonNode.set("maxTimeShiftInSeconds", castPlaybackPositionInformationMessage.maxTimeShiftInSeconds());
        jsonNode.set("maxSeekPositionInSeconds", castPlaybackPositionInformationMessage.maxSeekPositionInSeconds());

        return jsonNode;
    }
}
