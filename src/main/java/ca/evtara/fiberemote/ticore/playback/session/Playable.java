/*
 * Describes something that can be played: its session and playable type, its provider,
 * programming, asset and channel identifiers, its resolution, validity and service access id, plus
 * values used for analytics. It also extends RightsOwner and is marked Serializable.
 */
package ca.evtara.fiberemote.ticore.playback.session;

import ca.evtara.fiberemote.ticore.analytics.ProductTypeForAnalytics;
import ca.evtara.fiberemote.ticore.playback.model.PlaybackSessionType;
import ca.evtara.fiberemote.ticore.rights.RightsOwner;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import java.io.Serializable;

public interface Playable extends RightsOwner, Serializable
{
    PlaybackSessionType getPlaybackSessionType();

    String getProviderId();

    String getProviderNameForAnalytics();

    String getProgrammingId();

    String getAssetId();

    String getAssetName();

    int getChannelNumber();

    String getChannelIdForAnalytics();

    Resolution getResolution();

    String getSubProviderId();

    PlayableType getPlayableType();

    ProductTypeForAnalytics getProductTypeForAnalytics();

    boolean isValid();

    String getServiceAccessId();
}
