/*
 * Converts recording checkout records between JSON nodes and RecordingAssetCheckOutImpl objects,
 * in both directions. mapObject and toObject read a parsed tree field by field. The nested
 * "player" object goes to PlaybackSessionPlayerConfigMapper and the "state" field goes to a static
 * state deserializer. objectToString and the fromObject overloads write the same keys back in the
 * same order. The JSON key "tvAccount" feeds the tvAccountId property, so a rename must change
 * both directions together.
 */
package ca.evtara.fiberemote.core.downloadandgo.metadata;

import ca.evtara.fiberemote.core.playback.entity.PlaybackSessionPlayerConfigMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class RecordingAssetCheckOutMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<RecordingAssetCheckOut> {
    /**
     * Static, so every mapper instance and every static call shares this pair;
     * VodAssetCheckOutMapper builds its own instances of the same two serializer classes.
     */
    private static DownloadAssetCheckOut.StateDeserializer stateDeserializer = new DownloadAssetCheckOut.StateDeserializer();
    private static DownloadAssetCheckOut.StateSerializer stateSerializer = new DownloadAssetCheckOut.StateSerializer();

    @Override
    public RecordingAssetCheckOut mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(RecordingAssetCheckOut object) {
        return fromObject(object).toString();
    }

    /**
     * A null node returns null, so a missing nested checkout maps to a null object. The offsets
     * are read with getLong, while the watch window uses getNullableLong and stays a nullable
     * Long.
     */
    public static RecordingAssetCheckOut toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }
        RecordingAssetCheckOutImpl mappedObject = new RecordingAssetCheckOutImpl();
        mappedObject.setNpvrDownloadId(node.getNullableString("npvrDownloadId"));
        mappedObject.setProgramId(node.getNullableString("programId"));
        mappedObject.setStartOffsetInSeconds(node.getLong("startOffsetInSeconds"));
        mappedObject.setEndOffsetInSeconds(node.getLong("endOffsetInSeconds"));
        mappedObject.setState(stateDeserializer.deserialize(node, "state"));
        mappedObject.setTvAccountId(node.getNullableString("tvAccount"));
        mappedObject.setExpiration(node.getInstant("expiration"));
        mappedObject.setWatchWindowInMinutes(node.getNullableLong("watchWindowInMinutes"));
        mappedObject.setUdid(node.getNullableString("udid"));
        mappedObject.setPlayerConfig(PlaybackSessionPlayerConfigMapper.toObject(node.getNode("player")));
        // Runs after all setters, so it sees the fully mapped object before it is returned.
        mappedObject.applyDefaults();
        return mappedObject;
    }

    public static SCRATCHJsonNode fromObject(RecordingAssetCheckOut object) {
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    /**
     * Fills the caller's node in place and returns it. Validate.notNull runs before the
     * null-object check, so a null node is rejected even when the object is null; a null object
     * returns null without writing anything.
     */
    public static SCRATCHJsonNode fromObject(RecordingAssetCheckOut object, SCRATCHMutableJsonNode node) {
        Validate.notNull(node);
        if (object == null) {
            return null;
        }
        node.set("npvrDownloadId", object.npvrDownloadId());
        node.set("programId", object.programId());
        node.set("startOffsetInSeconds", object.startOffsetInSeconds());
        node.set("endOffsetInSeconds", object.endOffsetInSeconds());
        stateSerializer.serialize(node, "state", object.state());
        node.set("tvAccount", object.tvAccountId());
        node.set("expiration", object.expiration());
        node.set("watchWindowInMinutes", object.watchWindowInMinutes());
        node.set("udid", object.udid());
        node.set("player", PlaybackSessionPlayerConfigMapper.fromObject(object.playerConfig()));
        return node;
    }

}
