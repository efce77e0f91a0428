package ca.evtara.fiberemote.core.watchon.cast.message;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class CastPlaybackPositionInformationMessageMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastPlaybackPositionInformationMessage>
{
    /**
     * Returns null for a null node. Each field is read with getNullableInt, so any of them may
     * stay null. Values are stored as received, with no check between position, duration and the
     * seek limits.
     */
    public static CastPlaybackPositionInformationMessage toObject(SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null)
        {
            return null;
        }
        CastPlaybackPositionInformationMessageImpl castPlaybackPositionInformationMessage = new CastPlaybackPositionInformationMessageImpl();
        castPlaybackPositionInformationMessage.setPositionInSeconds(jsonNode.getNullableInt("positionInSeconds"));
        castPlaybackPositionInformationMessage.setDurationInSeconds(jsonNode.getNullableInt("durationInSeconds"));
        castPlaybackPositionInformationMessage.setMaxTimeShiftInSeconds(jsonNode.getNullableInt("maxTimeShiftInSeconds"));
        castPlaybackPositionInformationMessage.setMaxSeekPositionInSeconds(jsonNode.getNullableInt("maxSeekPositionInSeconds"));

        castPlaybackPositionInformationMessage.applyDefaults();
        return castPlaybackPositionInformationMessage;
    }

}
