/*
 * Maps Player values to and from JSON nodes, with one key per Player accessor. toObject fills a
 * PlayerImpl through its setters, converting the three enum keys through shared static
 * deserializers and the two URL arrays through AlternateStreamingUrlMapper, then calls
 * applyDefaults. fromObject writes the same eighteen keys, storing enums by their getKey string
 * and ints boxed as Integer. mapObject and objectToString connect these static methods to the HTTP
 * mapper base class.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class PlayerMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<Player> {
    @Override
    public Player mapObject(SCRATCHJsonRootNode jsonRootNode) {
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(Player object) {
        return fromObject(object).toString();
    }

    /**
     * Created once when the class loads and reused by every toObject call.
     */
    private static PlayerType.Deserializer playerTypeDeserializer = new PlayerType.Deserializer();
    private static DrmType.Deserializer drmTypeDeserializer = new DrmType.Deserializer();
    private static StreamingUrlType.Deserializer streamingUrlTypeDeserializer = new StreamingUrlType.Deserializer();

    public static Player toObject(SCRATCHJsonNode node) {
        if (node == null) {
            return null;
        }

        // A fresh PlayerImpl per call, so its reference fields start null and its int fields 0
        // until the setters below run.
        PlayerImpl player = new PlayerImpl();

        player.setMediaId(node.getNullableString("mediaId"));
        player.setCdnUrl(node.getNullableString("cdnUrl"));
        player.setCdnProvider(node.getNullableString("cdnProvider"));
        player.setCdnProfile(node.getNullableString("cdnProfile"));
        player.setAccUrl(node.getNullableString("accUrl"));
        player.setType(playerTypeDeserializer.deserialize(node, "type"));
        player.setPlayToken(node.getNullableString("playToken"));
        // The three int values are read with getInt rather than a nullable getter, since the
        // target fields are primitive ints.
        player.setMaxBitRate(node.getInt("maxBitRate"));
        player.setStreamingUrl(node.getNullableString("streamingUrl"));
        // Both arrays are converted by AlternateStreamingUrlMapper.toList, and the setter stores
        // the resulting list without a further copy.
        player.setAlternateStreamingUrls(AlternateStreamingUrlMapper.toList(node.getArray("alternateStreamingUrls")));
        player.setLongPauseBufferStreamingUrls(AlternateStreamingUrlMapper.toList(node.getArray("longPauseBufferStreamingUrls")));
        player.setPauseBufferLengthInSeconds(node.getInt("pauseBufferLengthInSeconds"));
        player.setLongPauseBufferLengthInSeconds(node.getInt("longPauseBufferLengthInSeconds"));
        player.setCertificateUrl(node.getNullableString("certificateUrl"));
        player.setWideVinePreferredSecurityLevel(node.getNullableString("wideVinePreferredSecurityLevel"));
        player.setLicenseUrl(node.getNullableString("licenseUrl"));
        player.setStreamingUrlType(streamingUrlTypeDeserializer.deserialize(node, "streamingUrlType"));
        player.setDrmType(drmTypeDeserializer.deserialize(node, "drmType"));

        player.applyDefaults();

        return player;
    }

    public static SCRATCHJsonNode fromObject(Player obj) {
        return fromObject(obj, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(Player obj, SCRATCHMutableJsonNode jsonNode) {
        // The target node is checked before obj, so even a null obj requires a node. A null obj
        // then yields null rather than a partly filled node.
        Validate.notNull(jsonNode);

        if (obj == null) {
            return null;
        }

        jsonNode.set("mediaId", obj.mediaId());
        jsonNode.set("cdnUrl", obj.cdnUrl());
        jsonNode.set("cdnProvider", obj.cdnProvider());
        jsonNode.set("cdnProfile", obj.cdnProfile());
        jsonNode.set("accUrl", obj.accUrl());
        // Enum values are written as their getKey string, or as null when the value is unset;
        // streamingUrlType and drmType below follow the same rule.
        jsonNode.set("type", obj.type() != null ? obj.type().getKey() : null);
        jsonNode.set("playToken", obj.playToken());
        // Ints are boxed with Integer.valueOf before setting, and a value of 0 is written, not
        // omitted.
        jsonNode.set("maxBitRate", Integer.valueOf(obj.maxBitRate()));
        jsonNode.set("streamingUrl", obj.streamingUrl());
        // Both URL lists are turned into JSON through AlternateStreamingUrlMapper.fromList, the
        // counterpart of the toList calls in toObject.
        jsonNode.set("alternateStreamingUrls", AlternateStreamingUrlMapper.fromList(obj.alternateStreamingUrls()));
        jsonNode.set("longPauseBufferStreamingUrls", AlternateStreamingUrlMapper.fromList(obj.longPauseBufferStreamingUrls()));
        jsonNode.set("pauseBufferLengthInSeconds", Integer.valueOf(obj.pauseBufferLengthInSeconds()));
        jsonNode.set("longPauseBufferLengthInSeconds", Integer.valueOf(obj.longPauseBufferLengthInSeconds()));
        jsonNode.set("certificateUrl", obj.certificateUrl());
        jsonNode.set("wideVinePreferredSecurityLevel", obj.wideVinePreferredSecurityLevel());
        jsonNode.set("licenseUrl", obj.licenseUrl());
        jsonNode.set("streamingUrlType", obj.streamingUrlType() != null ? obj.streamingUrlType().getKey() : null);
        jsonNode.set("drmType", obj.drmType() != null ? obj.drmType().getKey() : null);
        return jsonNode;
    }

}
