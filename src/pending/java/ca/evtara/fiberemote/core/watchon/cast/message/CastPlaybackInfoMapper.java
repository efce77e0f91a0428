package ca.evtara.fiberemote.core.watchon.cast.message;

import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoMapper;

import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class CastPlaybackInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastPlaybackInfo>
{
    /**
     * Returns null for a null node. playbackSession may come back null, and mediaInfo is left to
     * CastMediaInfoMapper.
     */
    public static CastPlaybackInfo toObject(SCRATCHJsonNode jsonNode)
    {
        if (jsonNode == null)
        {
            return null;
        }
        CastPlaybackInfoImpl castPlaybackInfo = new CastPlaybackInfoImpl();
        castPlaybackInfo.setPlaybackSession(jsonNode.getNullableString("playbackSession"));
        castPlaybackInfo.setMediaInfo(CastMediaInfoMapper.toObject(jsonNode.getNode("mediaInfo")));

        castPlaybackInfo.applyDefaults();
        return castPlaybackInfo;
    }

}
