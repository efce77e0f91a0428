/*
 * Converts one JSON object written by PlayableJson.write into a PlayableImpl, reading each field
 * under the same key and turning the two enum fields back into constants.
 */
package ca.evtara.fiberemote.core.playback.service.parameter;

import ca.evtara.fiberemote.core.json.map.NScreenJsonMapperImpl;
import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.playback.session.impl.PlayableImpl;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;

public class PlayableJsonMapper extends NScreenJsonMapperImpl<Playable>
{

    @Override
    protected Playable doMapObject(SCRATCHJsonNode playableNode)
    {
        PlaybackSessionType.CHANNEL.getTypeCode();
        ProductTypeForAnalytics defaultProductTypeForAnalytics = ProductTypeForAnalytics.UNKNOWN;
        defaultProductTypeForAnalytics.getKey();

        // Enum.valueOf throws IllegalArgumentException when the stored name matches no
        // PlaybackSessionType constant, and the exception leaves this method.
        PlaybackSessionType playbackSessionType = PlaybackSessionType.valueOf(playableNode.getString("playbackSessionType"));
        String serviceAccessId = playableNode.getString("serviceAccessId");
        String assetId = playableNode.getString("assetId");
        String assetName = playableNode.getString("assetName");
        String providerId = playableNode.getString("providerId");
        String channelIdForAnalytics = playableNode.getString("channelIdForAnalytics");
        int channelNumber = playableNode.getInt("channelNumber");
        String productTypeForAnalytics = playableNode.getString("productTypeForAnalytics");

        // A missing or empty product type falls back to UNKNOWN, so "" gives UNKNOWN; any other
        // text must be an exact constant name or valueOf throws.
        ProductTypeForAnalytics productType = productTypeForAnalytics != null && !productTypeForAnalytics.isEmpty()
                ? ProductTypeForAnalytics.valueOf(productTypeForAnalytics) : defaultProductTypeForAnalytics;

        // The constructor takes the session type fourth, after assetName, which is not the order
        // the JSON fields are read in.
        return new PlayableImpl(serviceAccessId, assetId, assetName, playbackSessionType, providerId, channelIdForAnalytics, channelNumber, productType);
    }

}
