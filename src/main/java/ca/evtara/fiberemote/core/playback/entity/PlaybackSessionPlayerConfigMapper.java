/*
 * Converts playback session player configs to and from JSON. mapObject and toObject read each
 * field from a JSON object, then run applyDefaults and then validateNonnull, so the two URL lists
 * are filled in or rejected before the implementation is returned. objectToString and the
 * fromObject overloads write the same keys back, with enums as their keys and the URL lists
 * through AlternateStreamingUrlMapper. Two JSON keys differ from the field names: type holds the
 * player type and bookmark holds bookmarkInSeconds.
 */
package ca.evtara.fiberemote.core.playback.entity;

import ca.evtara.fiberemote.ticore.playback.model.AlternateStreamingUrlMapper;
import ca.evtara.fiberemote.ticore.playback.model.DrmType;
import ca.evtara.fiberemote.ticore.playback.model.PlayerType;
import ca.evtara.fiberemote.ticore.playback.model.StreamingUrlType;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class PlaybackSessionPlayerConfigMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<PlaybackSessionPlayerConfig> {
    @Override
    public PlaybackSessionPlayerConfig mapObject(SCRATCHJsonRootNode jsonRootNode) {
        // The root node's object is handed to toObject, which does all the field mapping.
        return toObject(jsonRootNode.getObject());
    }

    @Override
    public String objectToString(PlaybackSessionPlayerConfig object) {
        // Serializes into a fresh mutable node from the configured JSON factory and returns that
        // node's text form.
        return fromObject(object).toString();
    }

    /**
     * Shared static deserializers, one for each enum type, are reused by every toObject call.
     */
    private static final PlayerType.Deserializer playerTypeDeserializer = new PlayerType.Deserializer();
    private static final DrmType.Deserializer drmTypeDeserializer = new DrmType.Deserializer();
    private static final StreamingUrlType.Deserializer streamingUrlTypeDeserializer = new StreamingUrlType.Deserializer();

    public static PlaybackSessionPlayerConfig toObject(SCRATCHJsonNode jsonNode) {
        // A missing node maps to a null config rather than to an empty one.
        if (jsonNode == null) {
            return null;
        }

        // The package-private constructor can be called here because the mapper shares the
        // entity's package.
        PlaybackSessionPlayerConfigImpl instance = new PlaybackSessionPlayerConfigImpl();
        // The player type is read from the key type, not playerType.
        instance.setPlayerType(playerTypeDeserializer.deserialize(jsonNode, "type"));
        instance.setDrmType(drmTypeDeserializer.deserialize(jsonNode, "drmType"));
        instance.setStreamingUrlType(streamingUrlTypeDeserializer.deserialize(jsonNode, "streamingUrlType"));
        // Strings are read as nullable, so any of these string fields may end up null in the
        // config.
        instance.setPlayToken(jsonNode.getNullableString("playToken"));
        instance.setDownloadedAssetFilePath(jsonNode.getNullableString("downloadedAssetFilePath"));
        instance.setIsOnRemovableStorage(jsonNode.getBoolean("isOnRemovableStorage"));
        instance.setMaxBitRate(jsonNode.getInt("maxBitRate"));
        // The JSON key bookmark fills bookmarkInSeconds.
        instance.setBookmarkInSeconds(jsonNode.getInt("bookmark"));
        // Both lists are converted by AlternateStreamingUrlMapper.toList; if that yields null,
        // applyDefaults below fills the field in.
        instance.setAlternateStreamingUrls(AlternateStreamingUrlMapper.toList(jsonNode.getArray("alternateStreamingUrls")));
        instance.setLongPauseBufferStreamingUrls(AlternateStreamingUrlMapper.toList(jsonNode.getArray("longPauseBufferStreamingUrls")));
        instance.setPauseBufferLengthInSeconds(jsonNode.getInt("pauseBufferLengthInSeconds"));
        instance.setLongPauseBufferLengthInSeconds(jsonNode.getInt("longPauseBufferLengthInSeconds"));
        instance.setCdnUrl(jsonNode.getNullableString("cdnUrl"));
        instance.setCdnProvider(jsonNode.getNullableString("cdnProvider"));
        instance.setAccUrl(jsonNode.getNullableString("accUrl"));
        instance.setCdnProfile(jsonNode.getNullableString("cdnProfile"));
        instance.setStreamingUrl(jsonNode.getNullableString("streamingUrl"));
        instance.setCertificateUrl(jsonNode.getNullableString("certificateUrl"));
        instance.setLicenseUrl(jsonNode.getNullableString("licenseUrl"));
        
        // Defaults must run before validation; with the two calls swapped, any config whose lists
        // came back null would be rejected.
        instance.applyDefaults();

        return instance.validateNonnull();
    }

    public static SCRATCHJsonNode fromObject(PlaybackSessionPlayerConfig object) {
        // Fills a fresh mutable node created by SCRATCHConfiguration's JSON factory.
        return fromObject(object, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(PlaybackSessionPlayerConfig object, SCRATCHMutableJsonNode outputNode) {
        // The output node is checked before the object, so it is validated even when object is
        // null.
        Validate.notNull(outputNode);
        if (object == null) {
            return null;
        }

        // Enums are written as their getKey() value under the same keys toObject reads, and a null
        // enum becomes a null entry.
        outputNode.set("type", object.getPlayerType() != null ? object.getPlayerType().getKey() : null);
        outputNode.set("drmType", object.getDrmType() != null ? object.getDrmType().getKey() : null);
        outputNode.set("streamingUrlType", object.getStreamingUrlType() != null ? object.getStreamingUrlType().getKey() : null);
        outputNode.set("playToken", object.getPlayToken());
        outputNode.set("downloadedAssetFilePath", object.getDownloadedAssetFilePath());
        outputNode.set("isOnRemovableStorage", object.isOnRemovableStorage());
        outputNode.set("maxBitRate", object.getMaxBitRate());
        // bookmarkInSeconds goes back under the key bookmark, mirroring toObject.
        outputNode.set("bookmark", object.getBookmarkInSeconds());
        
        // Lists are converted through AlternateStreamingUrlMapper.fromList, the counterpart of the
        // toList call in toObject.
        outputNode.set("alternateStreamingUrls", AlternateStreamingUrlMapper.fromList(object.getAlternateStreamingUrls()));
        outputNode.set("longPauseBufferStreamingUrls", AlternateStreamingUrlMapper.fromList(object.getLongPauseBufferStreamingUrls()));
        outputNode.set("pauseBufferLengthInSeconds", object.getPauseBufferLengthInSeconds());
        outputNode.set("longPauseBufferLengthInSeconds", object.getLongPauseBufferLengthInSeconds());
        outputNode.set("cdnUrl", object.getCdnUrl());
        outputNode.set("cdnProvider", object.getCdnProvider());
        outputNode.set("accUrl", object.getAccUrl());
        outputNode.set("cdnProfile", object.getCdnProfile());
        outputNode.set("streamingUrl", object.getStreamingUrl());
        outputNode.set("certificateUrl", object.getCertificateUrl());
        outputNode.set("licenseUrl", object.getLicenseUrl());
        
        // Returns the node it was given, now filled, so a caller that passes its own node gets the
        // same reference back.
        return outputNode;
    }
}
