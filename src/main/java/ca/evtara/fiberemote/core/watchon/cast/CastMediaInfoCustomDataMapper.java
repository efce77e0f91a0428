/*
 * Converts cast custom data to and from scratch-library JSON nodes, using one key per field named
 * after that field. toObject reads a node into a new Impl through its setters, and fromObject
 * writes every getter value onto a mutable node. The two instance methods connect these static
 * helpers to the bidirectional mapper base class. Nested pause-buffer and schedule-item values go
 * through their own mappers in both directions.
 */
package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItemMapper;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfoMapper;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.http.SCRATCHHttpJsonBidirectionalMapperImpl;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

public class CastMediaInfoCustomDataMapper extends SCRATCHHttpJsonBidirectionalMapperImpl<CastMediaInfoCustomData> {

    @Override
    public CastMediaInfoCustomData mapObject(SCRATCHJsonRootNode feed) {
        return toObject(feed.getObject());
    }

    @Override
    public String objectToString(CastMediaInfoCustomData object) {
        return fromObject(object).toString();
    }

    /**
     * Returns null for a null node. Otherwise each key is read into a new instance, which then
     * passes through applyDefaults just as builder output does.
     */
    public static CastMediaInfoCustomData toObject(SCRATCHJsonNode json) {

        if (json == null) {
            return null;
        }

        final CastMediaInfoCustomDataImpl instance = new CastMediaInfoCustomDataImpl();
        // Boxed fields are read with the nullable getters and the two int fields with getInt,
        // matching the Impl's field types.
        instance.setPlaybackSessionType(json.getNullableString("playbackSessionType"));
        instance.setAssetName(json.getNullableString("assetName"));
        instance.setAssetSubName(json.getNullableString("assetSubName"));
        instance.setAssetDurationInSeconds(json.getNullableLong("assetDurationInSeconds"));
        instance.setNpvrToken(json.getNullableString("npvrToken"));
        instance.setGrantToken(json.getNullableString("grantToken"));
        instance.setPlayableRoute(json.getNullableString("playableRoute"));
        // The nested node is handed to LivePauseBufferInfoMapper as is; what an absent key yields
        // depends on getNode and on that mapper.
        instance.setLivePauseBufferInfo(LivePauseBufferInfoMapper.toObject(json.getNode("livePauseBufferInfo")));
        instance.setMaxPauseBufferLengthInSeconds(json.getInt("maxPauseBufferLengthInSeconds"));
        instance.setDebugIntegrationTesting(json.getNullableBoolean("debugIntegrationTesting"));
        instance.setDebugForceInvalidAdEventUrl(json.getNullableBoolean("debugForceInvalidAdEventUrl"));
        instance.setStartingScheduleItem(TiEpgScheduleItemMapper.toObject(json.getNode("startingScheduleItem")));
        instance.setServiceAccessId(json.getNullableString("serviceAccessId"));
        instance.setBookmarkOverride(json.getNullableInt("bookmarkOverride"));
        instance.setChannelNumber(json.getInt("channelNumber"));
        instance.setChannelIdForAnalytics(json.getNullableString("channelIdForAnalytics"));
        instance.setProductTypeForAnalytics(json.getNullableString("productTypeForAnalytics"));

        return instance.applyDefaults();
    }

    /**
     * Writes into a new mutable node taken from the configured JSON factory.
     */
    public static SCRATCHJsonNode fromObject(CastMediaInfoCustomData instance) {
        return fromObject(instance, SCRATCHConfiguration.jsonFactory().createMutableJsonNode());
    }

    public static SCRATCHJsonNode fromObject(CastMediaInfoCustomData instance, SCRATCHMutableJsonNode json) {
        // The target node is validated before the null-instance check, so it is checked even when
        // instance is null and null is returned.
        Validate.notNull(json);

        if (instance == null) {
            return null;
        }

        // Keys match those read in toObject, so a written node reads back into equal data as long
        // as the nested mappers round-trip too. Adding a field means updating both methods
        // together.
        json.set("playbackSessionType", instance.getPlaybackSessionType());
        json.set("assetName", instance.getAssetName());
        json.set("assetSubName", instance.getAssetSubName());
        json.set("assetDurationInSeconds", instance.getAssetDurationInSeconds());
        json.set("npvrToken", instance.getNpvrToken());
        json.set("grantToken", instance.getGrantToken());
        json.set("playableRoute", instance.getPlayableRoute());
        json.set("livePauseBufferInfo", LivePauseBufferInfoMapper.fromObject(instance.getLivePauseBufferInfo()));
        json.set("maxPauseBufferLengthInSeconds", instance.getMaxPauseBufferLengthInSeconds());
        json.set("debugIntegrationTesting", instance.getDebugIntegrationTesting());
        json.set("debugForceInvalidAdEventUrl", instance.getDebugForceInvalidAdEventUrl());
        json.set("startingScheduleItem", TiEpgScheduleItemMapper.fromObject(instance.getStartingScheduleItem()));
        json.set("serviceAccessId", instance.getServiceAccessId());
        json.set("bookmarkOverride", instance.getBookmarkOverride());
        json.set("channelNumber", instance.getChannelNumber());
        json.set("channelIdForAnalytics", instance.getChannelIdForAnalytics());
        json.set("productTypeForAnalytics", instance.getProductTypeForAnalytics());

        // Returns the same node it was given, now filled in, so a caller can pass a node it
        // already holds and keep using it.
        return json;
    }
}
