/*
 * Converts CastPlaybackInfo to and from JSON nodes, nesting the media info as a child node that
 * CastMediaInfoMapper handles in both directions. Reading goes from mapObject to toObject, which
 * fills a fresh CastPlaybackInfoImpl. Writing goes from objectToString to fromObject, which copies
 * the two fields into a new or caller-supplied mutable node.
 */
package ca.evtara.fiberemote.core.watchon.cast.message;

import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastPlaybackInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastPlaybackInfo>
{
    @Override
    public CastPlaybackInfo mapObject(SCRATCHJsonRootNode jsonRootNode)
    {
        // If getObject yields null, toObject returns null rather than an empty object.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(CastPlaybackInfo object)
    {
        // The object must not be null, because fromObject returns null for it and toString is then
        // called on that null.
        return fromObject(object).toString();
    }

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

    public static SCRATCHJsonNode fromObject(CastPlaybackInfo castPlaybackInfo)
    {
        return fromObject(castPlaybackInfo, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CastPlaybackInfo castPlaybackInfo, SCRATCHMutableJsonNode jsonNode)
    {
        // The target node is checked before the object, so it is required even when the object is
        // null. In that case nothing is written and null is returned.
        Validate.notNull(jsonNode);
        if (castPlaybackInfo == null)
        {
            return null;
        }
        jsonNode.set("playbackSession", castPlaybackInfo.getPlaybackSession());
        jsonNode.set("mediaInfo", CastMediaInfoMapper.fromObject(castPlaybackInfo.getMediaInfo()));

        return jsonNode;
    }
}
