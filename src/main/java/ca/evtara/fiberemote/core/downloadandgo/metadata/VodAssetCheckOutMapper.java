/*
 * Converts VOD checkout records between JSON and VodAssetCheckOutImpl. It has the same shape as
 * RecordingAssetCheckOutMapper, but with downloadId and vodAssetId in place of the recording ids
 * and offsets. The nested "player" object goes through PlaybackSessionPlayerConfigMapper, and
 * "state" goes through static state serializers shared by all callers. The "tvAccount" key feeds
 * the tvAccountId property in both directions.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfigMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class VodAssetCheckOutMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<VodAssetCheckOut> {
    private static DownloadAssetCheckOut.StateDeserializer stateDeserializer = new DownloadAssetCheckOut.StateDeserializer();
    private static DownloadAssetCheckOut.StateSerializer stateSerializer = new DownloadAssetCheckOut.StateSerializer();

    @Override
    public VodAssetCheckOut mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(VodAssetCheckOut object) {
        return fromObject(object).toString();
    }

    /**
     * A null node returns null, so a missing nested checkout maps to null. The strings and the
     * watch window use nullable getters, while expiration is read with getInstant.
     */
    public static VodAssetCheckOut toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        VodAssetCheckOutImpl mappedObject = new VodAssetCheckOutImpl();
        mappedObject.setDownloadId(node.getNullableString("downloadId"));
        mappedObject.setVodAssetId(node.getNullableString("vodAssetId"));
        mappedObject.setState(stateDeserializer.deserialize(node, "state"));
        mappedObject.setTvAccountId(node.getNullableString("tvAccount"));
        mappedObject.setExpiration(node.getInstant("expiration"));
        mappedObject.setWatchWindowInMinutes(node.getNullableLong("watchWindowInMinutes"));
        mappedObject.setUdid(node.getNullableString("udid"));
        mappedObject.setPlayerConfig(PlaybackSessionPlayerConfigMapper.toObject(node.getNode("player")));
        mappedObject.applyDefaults();
        return mappedObject;
    }

    /**
     * Starts from a new empty mutable node from the configured JSON factory, so each call produces
     * an independent tree.
     */
    public static SCRATCHJsonNode fromObject(VodAssetCheckOut object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Fills the supplied node in place and returns it. The node is validated before the
     * null-object check, and a null object returns null without writing anything.
     */
    public static SCRATCHJsonNode fromObject(VodAssetCheckOut object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.set("downloadId", object.downloadId());
        node.set("vodAssetId", object.vodAssetId());
        stateSerializer.serialize(node, "state", object.state());
        node.set("tvAccount", object.tvAccountId());
        node.set("expiration", object.expiration());
        node.set("watchWindowInMinutes", object.watchWindowInMinutes());
        node.set("udid", object.udid());
        node.set("player", PlaybackSessionPlayerConfigMapper.fromObject(object.playerConfig()));
        return node;
    }

}
