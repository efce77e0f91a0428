/*
 * Names the parameters attached to playback analytics events and maps each constant to the string
 * it is reported under. Both getReportingName and toString return that string, so a constant's own
 * name does not reach the reports through them. Renaming a constant leaves reports unchanged, but
 * editing its string changes the reported key. Several strings do not follow from the constant
 * name, for example PLAYBACK_BANDWIDTH_ESTIMATE_KBPS reports as "bandwidthEstimate".
 */
package ca.evtara.fiberemote.ticore.analytics;

public enum PlaybackAnalyticsEventParamName implements AnalyticsEventParamName
{
    PLAYBACK_ASSET_ID("assetId"),
    PLAYBACK_ASSET_NAME("assetName"),
    /**
     * Reported strings are case-sensitive. Most are lower camel case, but a few are capitalized,
     * such as "Type" here, "Reason" and "StreamingId".
     */
    PLAYBACK_ASSET_TYPE("Type"),
    PLAYBACK_CDN_URL("cdnUrl"),
    PLAYBACK_CDN_PROVIDER("cdnProvider"),
    PLAYBACK_PROGRAMMING_ID("programmingId"),
    PLAYBACK_CHANNEL_ID("channelId"),
    PLAYBACK_CHANNEL_NUMBER("channelNumber"),
    PLAYBACK_CONTENT_DURATION("contentDuration"),
    /**
     * The reported string is just "Reason", not derived from the long constant name.
     */
    PLAYBACK_COULD_NOT_MONITOR_EXTERNAL_PROTECTION_REASON("Reason"),
    PLAYBACK_CURRENT_BITRATE("currentBitrate"),
    PLAYBACK_DURATION("playbackDuration"),
    /**
     * Reports as "errorCode", the same string as
     * OnScreenPurchaseAnalyticsEventParamName.ERROR_CODE. In one AnalyticsEventParametersImpl, a
     * later add of either one overwrites the other.
     */
    PLAYBACK_ERROR_CODE("errorCode"),
    PLAYBACK_ERROR_DESCRIPTION("errorDescription"),
    PLAYBACK_ERROR_TYPE("errorType"),
    PLAYBACK_ERROR_TITLE_EN("errorTitleEn"),
    PLAYBACK_ERROR_TITLE_FR("errorTitleFr"),
    PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE("errorUserDisplayedMessage"),
    PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_EN("errorUserDisplayedMessageEn"),
    PLAYBACK_ERROR_USER_DISPLAYED_MESSAGE_FR("errorUserDisplayedMessageFr"),
    PLAYBACK_ERROR_MESSAGES_RESOLVER_SOURCE("errorMessagesResolverSource"),
    PLAYBACK_ERROR_USER_DISPLAYED_URL_SOURCE("errorUserDisplayedUrlSource"),
    PLAYBACK_FRAME_DROP_COUNT("frameDropCount"),
    PLAYBACK_FRAME_TOTAL_COUNT("frameTotalCount"),
    /**
     * The constant name carries the unit KBPS, but the reported key "bandwidthEstimate" does not.
     */
    PLAYBACK_BANDWIDTH_ESTIMATE_KBPS("bandwidthEstimate"),
    PLAYBACK_HAS_SUFFICIENT_EXTERNAL_PROTECTION("hasSufficientExternalProtection"),
    /**
     * The reported key "liveEdgeOffsetInSec" states a unit in seconds that the constant name does
     * not.
     */
    PLAYBACK_LIVE_TIME_SHIFT("liveEdgeOffsetInSec"),
    PLAYBACK_MAX_SEEK_RATE("maxSeekRate"),
    PLAYBACK_MEDIA_OUTPUT_TARGET("mediaOutputTarget"),
    PLAYBACK_ORIGINAL_TIMESTAMP("originalTimestamp"),
    PLAYBACK_PLAY_TIME_SINCE_LAST_EVENT("playTimeSinceLastEvent"),
    PLAYBACK_PLAYER_NAME("playerName"),
    PLAYBACK_PLAYER_TYPE("playerType"),
    PLAYBACK_PLAYER_VERSION("playerVersion"),
    PLAYBACK_PLAYHEAD_POSITION("playheadPosition"),
    PLAYBACK_PREVIOUS_BITRATE("previousBitrate"),
    PLAYBACK_PRODUCT_TYPE("productType"),
    PLAYBACK_PROVIDER_ID("providerId"),
    PLAYBACK_BUFFERING_COUNT("bufferingCount"),
    PLAYBACK_BUFFERING_DURATION("bufferingDuration"),
    PLAYBACK_BUFFERING_DURATION_RATIO("bufferingDurationRatio"),
    /**
     * The reported key carries the unit suffix Ms, which the constant name lacks.
     */
    PLAYBACK_AV_SYNC_DIFF("avSyncDiffMs"),
    PLAYBACK_SEEK_DIRECTION("seekDirection"),
    PLAYBACK_SEEK_MODE("seekMode"),
    PLAYBACK_STREAMING_ID("StreamingId"),
    PLAYBACK_STREAMING_URL_TYPE("streamingUrlType"),
    PLAYBACK_TIME_SINCE_ERROR_MESSAGE_HAS_BEEN_DISPLAYED("timeSinceErrorDisplayed"),
    PLAYBACK_TIME_SINCE_BUFFERING_BEGIN("timeSinceBufferingBegin"),
    PLAYBACK_TIME_SINCE_LAST_BITRATE_CHANGE("timeSinceLastBitrateChange"),
    PLAYBACK_TIME_SINCE_LAST_HEARTBEAT("timeSinceLastHeartbeat"),
    PLAYBACK_TIME_SINCE_PAUSED("timeSincePaused"),
    PLAYBACK_TIME_SINCE_PLAY_INTENT("timeSincePlayIntent"),
    PLAYBACK_TIME_SINCE_REQUESTED("timeSinceRequested"),
    PLAYBACK_TIME_SINCE_SEEK_BEGIN("timeSinceSeekBegin"),
    PLAYBACK_TIME_SINCE_STARTED("timeSinceStarted"),
    PLAYBACK_TIME_SINCE_READY_TO_CAST("timeSinceReadyToCast"),
    /**
     * Reported under "FonseTvAccountOverride", capitalized unlike its neighbours.
     */
    PLAYBACK_TV_ACCOUNT_OVERRIDE("FonseTvAccountOverride"),
    ORGANIZATION("organization"),
    PLAYBACK_ORIGINAL_WIDEVINE_SECURITY_LEVEL("originalWidevineSecurityLevel"),
    PLAYBACK_WIDEVINE_SECURITY_LEVEL("widevineSecurityLevel"),
    PLAYBACK_AD_REPORTING_URL("reportingUrl"),
    PLAYBACK_LANGUAGE("language"),
    PLAYBACK_CODEC("codec"),
    PLAYBACK_IS_PICTURE_IN_PICTURE_ACTIVE("pictureInPictureActive"),
    PLAYBACK_PAUSE_BUFFER_TYPE("bufferType"),
    PLAYBACK_MANIFEST_DURATION_IN_SECONDS("manifestDurationInSeconds"),
    PLAYBACK_SWITCH_STREAM_DURATION_IN_MILLISECONDS("switchStreamDurationInMilliseconds"),
    PLAYBACK_IS_TUNNELING_ENABLED("isTunnelingEnabled"),
    PLAYBACK_VIDEO_WIDTH("videoWidth"),
    PLAYBACK_VIDEO_HEIGHT("videoHeight"),
    PLAYBACK_VIDEO_REFRESH("videoRefresh"),
    PLAYBACK_VIDEO_HDCP_LEVEL("videoHdcpLevel"),

    /**
     * Legacy parameters report under space-separated strings such as "Error code", distinct from
     * the camel-case keys above. For example, LEGACY_ERROR_CODE and PLAYBACK_ERROR_CODE never
     * share a map slot.
     */
    LEGACY_ERROR_CODE("Error code"),
    LEGACY_INITIAL_BUFFERING_DURATION("Buffering Duration"),
    LEGACY_RE_BUFFERING_COUNT("Re-Buffering Count"),
    LEGACY_RE_BUFFERING_DURATION("Re-Buffering Duration"),
    LEGACY_RE_BUFFERING_DURATION_RATIO("Re-Buffering Duration Ratio"),

    /**
     * Reported as "streamingUrl", a separate key from PLAYBACK_STREAMING_URL_TYPE's
     * "streamingUrlType".
     */
    STREAMING_URL("streamingUrl"),
    STREAM_FAILURE_COUNT("streamFailureCount"),
    TIME_SINCE_LAST_STREAM_FAILURE("timeSinceLastStreamFailure"),
    PLAYBACK_POLICY_ASSET_ID("policyAssetId");

    private final String reportingName;

    PlaybackAnalyticsEventParamName(String reportingName)
    {
        this.reportingName = reportingName;
    }

    @Override
    public String getReportingName()
    {
        return reportingName;
    }

    @Override
    public String toString()
    {
        return reportingName;
    }


}
