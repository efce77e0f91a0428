package ca.evtara.fiberemote.core.watchon.cast;

import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;

/**
 * Mixes primitive and boxed getters; only the boxed ones can carry null.
 */
public interface CastMediaInfoCustomData
{
    String getAssetSubName();

    String getPlaybackSessionType();

    Long getAssetDurationInSeconds();

    /**
     * Primitive int, so unlike the boxed getters it cannot signal an absent channel number.
     */
    int getChannelNumber();

    /**
     * Boxed, so null is a possible value here, unlike the primitive getters.
     */
    Integer getBookmarkOverride();

    String getGrantToken();

    String getServiceAccessId();

    String getPlayableRoute();

    String getAssetName();

    String getChannelIdForAnalytics();

    String getNpvrToken();

    String getProductTypeForAnalytics();

    /**
     * Max pause buffer length in seconds. This value will be reported for all pause buffers on live channels,
     * however this does not mean every channel has it's max pause buffer length set to this value.
     */
    int getMaxPauseBufferLengthInSeconds();

    /**
     * For testing purpose only.
     *
     * @return Boolean to forcefully send invalid ad insertion event URLs.
     */
    Boolean getDebugForceInvalidAdEventUrl();

    /**
     * For testing purpose only.
     *
     * @return Boolean to not fetch a real livePauseBufferInfo but rather simulate it to true.
     */
    Boolean getDebugIntegrationTesting();

    TiEpgScheduleItem getStartingScheduleItem();

    LivePauseBufferInfo getLivePauseBufferInfo();
}
