/*
 * Serializes a list of Playable objects to a JSON array string and parses such a string back into
 * a list. Writing builds one JSON object per playable with eight named fields. Reading parses the
 * text and hands the root node to one shared PlayableJsonMapper, which rebuilds each Playable from
 * those same field names.
 */
package ca.evtara.fiberemote.core.playback.service.parameter;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonArray;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.Collections;
import java.util.List;

public final class PlayableJson
{

    /**
     * Built on the first read and reused by every later read, so write never creates it.
     */
    private static final LazyInitReference<PlayableJsonMapper> PLAYABLE_JSON_MAPPER = new LazyInitReference<>(() -> new PlayableJsonMapper());

    public static String write(List<Playable> playables)
    {
        SCRATCHMutableJsonArray json = SCRATCHConfiguration.jsonFactory().createMutableJsonArray();
        for (Playable playable: playables)
        {
            SCRATCHMutableJsonNode node = SCRATCHConfiguration.jsonFactory().createMutableJsonNode();
            node.set("serviceAccessId", playable.getServiceAccessId());
            node.set("assetId", playable.getAssetId());
            node.set("assetName", playable.getAssetName());
            node.set("providerId", playable.getProviderId());
            node.set("channelIdForAnalytics", playable.getChannelIdForAnalytics());
            node.set("channelNumber", playable.getChannelNumber());
            // The mapper reads these two values back with valueOf, so their text must match a
            // constant name; a null session type or product type throws NullPointerException here.
            node.set("playbackSessionType", playable.getPlaybackSessionType().toString());
            node.set("productTypeForAnalytics", playable.getProductTypeForAnalytics().toString());
            json.add(node);
        }
        return json.toString();
    }

    public static List<Playable> read(String json)
    {
        // A blank string returns an empty list that cannot be modified, without parsing anything.
        if (StringUtils.isBlank(json))
        {
            return Collections.emptyList();
        }

        SCRATCHJsonRootNode node = SCRATCHConfiguration.createNewJsonParser().parse(json);
        return PLAYABLE_JSON_MAPPER.get().mapObjectList(node);
    }

}
