/*
 * Enum of analytics parameter names, each tied to the exact key string that getReportingName
 * reports for that parameter. Constants are grouped by feature area, such as login, downloads,
 * casting, network and app launches. The key styles are not uniform: some are camelCase, some
 * start with a capital, some are upper case with underscores and some hold spaces.
 */
package ca.evtara.fiberemote.core.analytics;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventParamName;
import ca.evtara.fiberemote.ticore.analytics.PlaybackAnalyticsEventParamName;

public enum FonseAnalyticsEventParamName implements AnalyticsEventParamName
{
    /**
     * Keys that identify the event itself and its origin.
     */
    EVENT("event"),
    REPORTING_NAME("reportingName"),
    EVENT_ID("eventId"),
    DELAYED_ID("delayedId"),
    STB_ID("STB_ID"),

    PAGE_NAME("PageName"),
    FILTER_NAME("filterName"),
    FILTER_VALUE("filterValue"),
    /**
     * Keys with spaces, such as "Authentication Method", are reported exactly as written.
     */
    AUTHENTICATION_METHOD("Authentication Method"),
    AUTHENTICATION_UPDATE_REASON("authenticationUpdateReason"),
    REMOVED_DEVICE_ID("Removed Device"),
    SEARCH_RESULT_ID("SearchResultId"),
    MERGED_TV_ACCOUNTS("mergedTvAccounts"),

    NETWORK_TYPE("networkType"),
    TIME_SINCE_NETWORK_CHANGE_IN_SECONDS("timeSinceNetworkChangeInSeconds"),

    /**
     * "ErrorMessage" here and "errorMessage" for DOWNLOAD_AND_GO_ERROR_MESSAGE differ only by
     * case, so they are different strings and stay separate keys in any String-keyed map.
     */
    MULTIFACTOR_ERROR_CODE("ErrorCode"),
    MULTIFACTOR_ERROR_MESSAGE("ErrorMessage"),
    ITEM_INDEX("itemIndex"),
    PANEL_TITLE("panelTitle"),

    /**
     * The key is the whole phrase "Keep me logged in", spaces included.
     */
    LOGIN_KEEP_ME_LOGGED_IN("Keep me logged in"),

    BELL_RETAIL_DEMO_BUTTON_IDENTIFIER("buttonIdentifier"),
    BELL_RETAIL_DEMO_HARDWARE_BUTTON_STATUS("hardwareButtonStatus"),
    BELL_RETAIL_DEMO_LANGUAGE("language"),
    BELL_RETAIL_DEMO_IN_PROGRESS("demoInProgress"),
    BELL_RETAIL_DEMO_IDENTIFIER("demoIdentifier"),
    BELL_RETAIL_DEMO_FINISHED("demoFinished"),
    BELL_RETAIL_DEMO_PAIRING_STATE("pairingState"),
    BELL_RETAIL_DEMO_PAIRING_ERROR("pairingError"),

    /**
     * The download-and-go constant names do not show in the keys; for example
     * DOWNLOAD_AND_GO_CHECKOUT_ID reports "downloadUniqueId".
     */
    DOWNLOAD_AND_GO_CHECKOUT_ID("downloadUniqueId"),
    /**
     * These two reuse the playback parameters' reporting names, so download events share those
     * keys with playback events. The names are read while this enum's constants are built.
     */
    DOWNLOAD_AND_GO_ASSET_ID(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_ID.getReportingName()),
    DOWNLOAD_AND_GO_ASSET_NAME(PlaybackAnalyticsEventParamName.PLAYBACK_ASSET_NAME.getReportingName()),
    DOWNLOAD_AND_GO_CDN_PROVIDER("cdnProvider"),
    DOWNLOAD_AND_GO_START_TIME("downloadStartTime"),
    /**
     * The key says the value is in milliseconds counted from the start time.
     */
    DOWNLOAD_AND_GO_DURATION_IN_MS_SINCE_START_TIME("durationInMsSinceStartTime"),
    DOWNLOAD_AND_GO_DOWNLOAD_QUEUE_ITEMS_COUNT("queueSize"),
    DOWNLOAD_AND_GO_DOWNLOADED_ITEMS_COUNT("downloadedItemsCount"),
    DOWNLOAD_AND_GO_DOWNLOADED_AZUKI_ITEMS_COUNT("downloadedAzukiItemsCount"),
    DOWNLOAD_AND_GO_ERROR_MESSAGE("errorMessage"),
    /**
     * These three values are sizes in bytes, as their keys state.
     */
    DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE_FREE_SPACE_IN_BYTES("freeSpaceInBytes"),
    DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE_ASSET_SIZE_IN_BYTES("assetSizeInBytes"),
    DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE_QUEUE_SIZE_IN_BYTES("queueSizeInBytes"),
    DOWNLOAD_AND_GO_RECORDING_LIVE_MEDIA_ID("liveMediaId"),

    /**
     * The constant name and key differ here: CHROMECAST_CAST_SESSION_ID reports "castingId".
     */
    CHROMECAST_CAST_SESSION_ID("castingId"),
    CHROMECAST_CAST_SESSION_DURATION("castSessionDuration"),
    CHROMECAST_MODEL_NAME("castModelName"),
    CHROMECAST_CLOSED_CAPTION("castClosedCaption"),
    CHROMECAST_DESCRIPTIVE_VIDEO("castDescriptiveVideo"),

    ITEM_TYPE("itemType"),
    ITEM_TITLE("itemTitle"),
    EPISODE_TITLE("episodeTitle"),
    SEASON_NUMBER("seasonNumber"),
    EPISODE_NUMBER("episodeNumber"),

    PROVIDER_ID("providerId"),

    NETFLIX_ESN("netflixEsn"),
    NETFLIX_DET_COMMAND("netflixDetCommand"),
    NETFLIX_DET_STATUS("netflixDetStatus"),
    NETFLIX_DET_EXPIRE_AT("netflixDetExpireAt"),
    NETFLIX_DET_MIN_REFRESH_WAIT("netflixDetMinRefreshWait"),

    /**
     * REMOTE_CONTROLS reports the short key "remote".
     */
    REMOTE_CONTROLS("remote"),

    QOE_IS_PARENTAL_CONTROL_ACTIVE("isParentalControlActive"),
    QOE_LAST_PLAYBACK_BITRATE("lastPlaybackBitrate"),
    QOE_LAST_PLAYBACK_RESOLUTION("lastPlaybackResolution"),
    QOE_NOT_RESPONDING_DETECTION_COUNTER("notRespondingDetectionCounter"),

    EXTERNAL_APP_LAUNCHED_DEEPLINK("externalAppLaunchedDeepLink"),
    EXTERNAL_APP_LAUNCHED_CONTEXT("externalAppLaunchedContext"),
    EXTERNAL_APP_NAME("externalAppName"),
    EXTERNAL_APP_ID("externalAppId"),

    NAVIGATE_TO_ROUTE_PATH("route"),
    NAVIGATE_TO_ROUTE_TRANSITION("transition"),

    EXCEPTION_ID("exceptionId"),

    /**
     * These keys carry their own unit suffixes, such as "InMs" for durations.
     */
    SHAPE_APIGUARD_REQUEST_HEADERS_ADDED("ShapeAPIGuardRequestHeadersAdded"),
    SHAPE_APIGUARD_INITIALIZATION_DURATION("ShapeAPIGuardInitializationDurationInMs"),
    SHAPE_APIGUARD_UNDECORATED_REQUEST_URL("ShapeAPIGuardUndecoratedRequestUrl"),
    SHAPE_APIGUARD_UNDECORATED_REQUESTS_COUNT("ShapeAPIGuardUndecoratedRequestsCount"),
    SHAPE_APIGUARD_DELTA_BETWEEN_FIRST_REQUEST_AND_INIT_COMPLETE("ShapeAPIGuardDeltaBetweenFirstRequestAndInitCompleteInMs"),

    APPLICATION_INITIALIZATION_DURATION("ApplicationInitializationDurationInMs"),

    ASSET_ID("assetId"),
    ASSET_NAME("assetName"),

    NETWORK_IP_ADDRESS("ipAddress"),
    NETWORK_IDENTITY("networkIdentity"),
    NETWORK_REASON("networkReason"),
    NETWORK_DISCONNECTION_DURATION("networkDisconnectionDuration"),
    NETWORK_CONNECTIVITY_TEST_RESPONSE("networkConnectivityTestResponse"),

    TRANSACTION_BUP_ENABLED("transactionBupEnabled"),

    DISPLAY_NOTIFICATION_DELETED("displayNotificationDeleted"),
    DISPLAY_GROUP_ID("displayGroupId"),

    ALERT_COUNT("alertCount");

    /**
     * The exact key sent for this parameter. getReportingName returns this string, not name(), so
     * renaming a constant leaves the reported key unchanged, while editing the string changes it.
     */
    private final String reportingName;

    FonseAnalyticsEventParamName(String reportingName)
    {
        this.reportingName = reportingName;
    }

    @Override
    public String getReportingName()
    {
        return reportingName;
    }
}
