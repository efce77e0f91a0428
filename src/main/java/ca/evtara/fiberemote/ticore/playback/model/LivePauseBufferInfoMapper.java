/*
 * Converts live pause buffer info between JSON and objects. toObject reads the account id, the
 * channel id and three instants (playbackStartTime, epgCurrentTime, now) into a
 * LivePauseBufferInfoImpl, and fromObject writes the same five keys back. mapObject and
 * objectToString are the overrides the HTTP JSON mapper base class calls, and each delegates to
 * one of the static methods.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class LivePauseBufferInfoMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<LivePauseBufferInfo> {
    public static LivePauseBufferInfo toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        LivePauseBufferInfoImpl livePauseBufferInfo = new LivePauseBufferInfoImpl();

        livePauseBufferInfo.setTvAccountId(node.getNullableString("tvAccountId"));
        livePauseBufferInfo.setChannelId(node.getNullableString("channelId"));
        livePauseBufferInfo.setPlaybackStartTime(node.getInstant("playbackStartTime"));
        livePauseBufferInfo.setEpgCurrentTime(node.getInstant("epgCurrentTime"));
        livePauseBufferInfo.setNow(node.getInstant("now"));

        // Called only once every value from the node is in place, and before the object is handed
        // back.
        livePauseBufferInfo.applyDefaults();

        return livePauseBufferInfo;
    }

    public static SCRATCHJsonNode fromObject(LivePauseBufferInfo obj) {
        // Writes into a new mutable node obtained from the configured JSON factory.
        return fromObject(obj, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(LivePauseBufferInfo obj, SCRATCHMutableJsonNode jsonNode) {
        // The node is checked before obj, so a null node is rejected even when obj is null. A null
        // obj then returns null rather than an empty node.
        Validate.notNull(jsonNode);

        if (obj == null) {
            return null;
        }

        jsonNode.set("tvAccountId", obj.tvAccountId());
        jsonNode.set("channelId", obj.channelId());
        jsonNode.set("playbackStartTime", obj.playbackStartTime());
        jsonNode.set("epgCurrentTime", obj.epgCurrentTime());
        jsonNode.set("now", obj.now());

        return jsonNode;
    }

    @Override
    public LivePauseBufferInfo mapObject(SCRATCHJsonRootNode jsonNode) {
        // Unwraps the root to its object node before mapping.
        return toObject(jsonNode.getObject());
    }

    @Override
    public String objectToString(LivePauseBufferInfo livePauseBufferInfo) {
        return fromObject(livePauseBufferInfo).toString();
    }
}
