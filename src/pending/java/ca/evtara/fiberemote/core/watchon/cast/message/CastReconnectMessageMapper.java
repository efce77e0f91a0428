package ca.evtara.fiberemote.core.watchon.cast.message;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class CastReconnectMessageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastReconnectMessage>
{
    /**
     * Returns null for a null node. Both flags are read as primitive booleans, so they are never
     * null. Only playbackSession can be.
     */
    public static CastReconnectMessage toObject(SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null)
        {
            return null;
        }
        CastReconnectMessageImpl castReconnectMessage = new CastReconnectMessageImpl();
        castReconnectMessage.setIsCasting(jsonNode.getBoolean("isCasting"));
        castReconnectMessage.setIsEasAlertActive(jsonNode.getBoolean("isEasAlertActive"));
        castReconnectMessage.setPlaybackSession(jsonNode.getNullableString("playbackSession"));

        castReconnectMessage.applyDefaults();
        return castReconnectMessage;
    }

}
