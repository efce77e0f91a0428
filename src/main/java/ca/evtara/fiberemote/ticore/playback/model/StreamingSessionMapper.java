/*
 * Converts streaming sessions between JSON and StreamingSession for the SCRATCH HTTP mapper.
 * mapObject reads the root node's object through toObject, and objectToString serializes through
 * fromObject. Both directions use the same wire keys, such as bookmark and tbrPackage, which
 * differ from the accessor names.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.entity.SCRATCHKeyTypeMapper;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class StreamingSessionMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<StreamingSession>
{
    @Override
	public StreamingSession mapObject(SCRATCHJsonRootNode node)
	{
		return StreamingSessionMapper.toObject(node.getObject());
	}

	@Override
	public String objectToString(StreamingSession objectToMap)
	{
		return StreamingSessionMapper.fromObject(objectToMap).toString();
	}

	/**
	 * Returns null for a null node. Otherwise it fills a new StreamingSessionImpl through its
	 * setters and builds the policies with PolicyMapper.
	 */
	public static StreamingSession toObject(SCRATCHJsonNode json)
	{
		if (json == null)
		{
			return null;
		}

		StreamingSessionImpl streamingSession = new StreamingSessionImpl();

		streamingSession.setStreamingId(json.getNullableString("streamingId"));
		streamingSession.setBookmarkInSeconds(json.getInt("bookmark"));
		streamingSession.setTimedBaseRatingPackage(json.getBoolean("tbrPackage"));
		streamingSession.setTimedBaseRatingRemainingTime(json.getInt("tbrRemainingTime"));
		streamingSession.setPlayableStartOffsetInSeconds(json.getInt("playableStartOffset"));
		streamingSession.setPlayableEndOffsetInSeconds(json.getInt("playableEndOffset"));

		streamingSession.setNpvrAssetStartTime(json.getInstant("npvrAssetStartTime"));
		streamingSession.setPolicies(PolicyMapper.toList(json.getArray("policies")));
        // Maps the timeshiftingType string to the TimeshiftingType constant with that key, passing
        // null as the fallback value instead of a constant.
        streamingSession.setTimeShiftingType(SCRATCHKeyTypeMapper.fromKey(json.getString("timeshiftingType"), TimeshiftingType.values(), null));

		// The return value is not needed, because applyDefaults returns this same instance.
		streamingSession.applyDefaults();

		return streamingSession;
	}

	/**
	 * Serializes into a fresh mutable node created by the configured JSON factory.
	 */
	public static SCRATCHJsonNode fromObject(StreamingSession objectToMap)
	{
		return StreamingSessionMapper.fromObject(objectToMap, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
	}

    public static SCRATCHJsonNode fromObject(StreamingSession objectToMap, SCRATCHMutableJsonNode jsonNode)
    {
        // jsonNode is validated before objectToMap is checked for null, so the node requirement
        // holds even when the method then returns null instead of the node.
        Validate.notNull(jsonNode);
        if (objectToMap == null)
        {
            return null;
        }


        jsonNode.set("streamingId", objectToMap.streamingId());
        jsonNode.set("bookmark", objectToMap.bookmarkInSeconds());
        jsonNode.set("tbrPackage", objectToMap.timedBaseRatingPackage());
        jsonNode.set("tbrRemainingTime", objectToMap.timedBaseRatingRemainingTime());
        jsonNode.set("playableStartOffset", objectToMap.playableStartOffsetInSeconds());
        jsonNode.set("playableEndOffset", objectToMap.playableEndOffsetInSeconds());
        jsonNode.set("npvrAssetStartTime", objectToMap.npvrAssetStartTime());
        jsonNode.set("policies", PolicyMapper.fromList(objectToMap.policies()));
        // Writes the enum's key string, or null when no time-shifting type is set, matching the
        // key lookup in toObject.
        jsonNode.set("timeshiftingType", objectToMap.timeShiftingType() != null ? objectToMap.timeShiftingType().getKey() : null);

        return jsonNode;
    }
}
