/*
 * Lists every analytics event as an enum constant, each built from one configuration made with
 * configure and optional chained calls. The constructor copies four values out of that
 * configuration into final fields, and the configuration itself is not kept. The getters return
 * those fields as they are, except the New Relic preference key name, which is built from the
 * reporting name on each call. toString joins the constant name and the reporting name so logs
 * show both.
 */
package ca.evtara.fiberemote.core.analytics;

import static ca.evtara.fiberemote.core.analytics.AnalyticsEventNameConfiguration.configure;

import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventDestination;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventName;
import ca.evtara.fiberemote.ticore.analytics.AnalyticsEventType;

import java.util.Collections;
import java.util.List;

/**
 * The events the application reports. Each one is set up through an AnalyticsEventNameConfiguration:
 * its reporting name, its type, where it is sent (stats and New Relic unless said otherwise) and the
 * default New Relic expression. QOE and exception events are important: New Relic keeps them when
 * its queue overflows.
 */
public enum FonseAnalyticsEventName implements AnalyticsEventName
{
    /**
     * A constant that chains eventType replaces the type its configuration starts with. Constants
     * that chain nothing, such as ADD_STB_PAIRING below, keep that starting type, and getEventType
     * returns it unchanged.
     */
    ACCESSIBILITY_MEDIA_PLAYER_TOGGLE_OVERLAY(configure("AccessibilityMediaPlayerToggleOverlay").eventType(AnalyticsEventType.USER_INTERACTION)),
    /**
     * With no chained call, the destinations and the New Relic expression default are whatever
     * configure sets up.
     */
    ADD_STB_PAIRING(configure("AddStbPairing")),
    ADD_TO_FAVORITES(configure("AddToFavorites").eventType(AnalyticsEventType.USER_INTERACTION)),
    ADD_TO_WATCHLIST(configure("AddToWatchlist").eventType(AnalyticsEventType.USER_INTERACTION)),
    APPLICATION_INITIALIZATION_COMPLETED(configure("ApplicationInitializationCompleted")),
    APP_STARTED_FROM_ZERO_PAGE(configure("AppStartedFromZeroPage")),
    AUTHENTICATE(configure("Authenticate")),
    AUTOTUNE_REFRESH(configure("AutotuneRefresh")),
    AUTOTUNE_START(configure("AutotuneStart")),
    AUTOTUNE_STOP(configure("AutotuneStop")),
    BELL_RETAIL_DEMO_PAIRING_STATE(configure("BellRetailDemoPairingState")),
    CHANGE_RECORDING_FREQUENCY(configure("ChangeRecordingFrequency")),
    CHANGE_RECORDING_TIME(configure("ChangeRecordingTime")),
    CHROMECAST_CLOSED_CAPTION_CHANGED(configure("ChromecastClosedCaptionChanged")),
    CHROMECAST_DESCRIPTIVE_VIDEO_CHANGED(configure("ChromecastDescriptiveVideoChanged")),
    CHROMECAST_SESSION_FAILED(configure("ChromecastSessionFailed")),
    CHROMECAST_SESSION_STARTED(configure("ChromecastSessionStarted")),
    CHROMECAST_SESSION_STOPPED(configure("ChromecastSessionStopped")),
    COMPANION_POWER_ON(configure("CompanionPowerOn")),
    DELETE_RECORDING(configure("DeleteRecording")),
    /**
     * The constant name and the reporting name share one prefix, so the preference key for the
     * started event reads analytics.newrelic.DownloadAndGoDownloadStarted.
     */
    DOWNLOAD_AND_GO_DOWNLOAD_CANCELLED(configure("DownloadAndGoDownloadCancelled")),
    DOWNLOAD_AND_GO_DOWNLOAD_COMPLETED(configure("DownloadAndGoDownloadCompleted")),
    DOWNLOAD_AND_GO_DOWNLOAD_DELETED(configure("DownloadAndGoDownloadDeleted")),
    DOWNLOAD_AND_GO_DOWNLOAD_ERROR(configure("DownloadAndGoDownloadError")),
    DOWNLOAD_AND_GO_DOWNLOAD_PAUSED(configure("DownloadAndGoDownloadPaused")),
    DOWNLOAD_AND_GO_DOWNLOAD_PLAYBACK_STARTED(configure("DownloadAndGoDownloadPlaybackStarted")),
    DOWNLOAD_AND_GO_DOWNLOAD_PLAYBACK_STOPPED(configure("DownloadAndGoDownloadPlaybackStopped")),
    DOWNLOAD_AND_GO_DOWNLOAD_RENEWED_LICENSE(configure("DownloadAndGoDownloadRenewedLicense")),
    DOWNLOAD_AND_GO_DOWNLOAD_RENEWING_LICENSE(configure("DownloadAndGoDownloadRenewingLicense")),
    DOWNLOAD_AND_GO_DOWNLOAD_STARTED(configure("DownloadAndGoDownloadStarted")),
    DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE(configure("DownloadAndGoNotEnoughSpace")),
    DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE_USER_CANCEL(configure("DownloadAndGoNotEnoughSpaceUserCancel")),
    DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE_USER_GO_TO_DOWNLOADS(configure("DownloadAndGoNotEnoughSpaceUserGoToDownloads")),
    DOWNLOAD_AND_GO_NOT_ENOUGH_SPACE_USER_START_DOWNLOAD(configure("DownloadAndGoNotEnoughSpaceUserStartDownload")),
    EAS_ALERT_SHOWN(configure("EasAlertShown")),
    EPG_TARGET_BUTTON(configure("EpgTargetButton").eventType(AnalyticsEventType.USER_INTERACTION)),
    ETAG_RECEIVED_INVALID_VALUE(configure("EtagReceivedInvalidValue")),
    ETAG_SENDING_INVALID_VALUE(configure("EtagSendingInvalidValue")),
    /**
     * The constructor copies no separate important flag, so whatever setImportant changes can
     * reach this enum only through the four configuration values it copies. No eventType is
     * chained, so the starting type is kept.
     */
    EXCEPTION(configure("Exception").setImportant()),
    EXTEND_RECORDING(configure("ExtendRecording")),
    EXTERNAL_APP_INSTALLED(configure("ExternalAppInstalled")),
    EXTERNAL_APP_LAUNCHED(configure("ExternalAppLaunched")),
    EXTERNAL_APP_UNINSTALLED(configure("ExternalAppUninstalled")),
    FAVORITE_LONG_PRESS_CLOSED(configure("FavoriteLongPressClosed").eventType(AnalyticsEventType.USER_INTERACTION)),
    FAVORITE_LONG_PRESS_OPEN(configure("FavoriteLongPressOpen").eventType(AnalyticsEventType.USER_INTERACTION)),
    HDMI_CEC_DISABLED(configure("HdmiCecDisabled")),
    HDMI_CEC_ENABLED(configure("HdmiCecEnabled")),
    INVALID_PRODUCT_TYPE(configure("InvalidProductType")),
    INVALID_PURCHASE_TYPE(configure("InvalidPurchaseType")),
    /**
     * The keyboard constants all chain USER_INTERACTION, so they report the same type as the
     * on-screen player actions further down.
     */
    KEYBOARD_CHANNEL_DOWN(configure("KeyboardChannelDown").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_CHANNEL_UP(configure("KeyboardChannelUp").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_FAST_FORWARD(configure("KeyboardFastForward").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_LAST_CHANNEL(configure("KeyboardLastChannel").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_LOWER_VOLUME(configure("KeyboardLowerVolume").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_MUTE_TOGGLE(configure("KeyboardMuteToggle").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_PAUSE(configure("KeyboardPause").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_PLAY(configure("KeyboardPlay").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_PLAY_PAUSE(configure("KeyboardPlayPause").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_RAISE_VOLUME(configure("KeyboardRaiseVolume").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_REWIND(configure("KeyboardRewind").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_SKIP_BACK(configure("KeyboardSkipBack").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_SKIP_FORWARD(configure("KeyboardSkipForward").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_STOP(configure("KeyboardStop").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_TOGGLE_CLOSED_CAPTIONING(configure("KeyboardToggleClosedCaptioning").eventType(AnalyticsEventType.USER_INTERACTION)),
    KEYBOARD_TOGGLE_FULLSCREEN(configure("KeyboardToggleFullscreen").eventType(AnalyticsEventType.USER_INTERACTION)),
    LAUNCHER_SAFE_MODE_ENTER(configure("LauncherSafeModeEnter")),
    LAUNCHER_SAFE_MODE_EXIT(configure("LauncherSafeModeExit")),
    LOGIN_AUTOMATIC_MODE(configure("LoginAutomaticMode")),
    LOGIN_BUP_MODE(configure("LoginBupMode")),
    LOGIN_DOWNLOAD_AND_GO(configure("LoginDownloadAndGo")),
    LOGIN_HAVE_TV(configure("LoginHaveTv")),
    LOGIN_PREVIEW_MODE(configure("LoginPreviewMode")),
    LOGIN_USED_FORGOT_PASSWORD_LINK(configure("LoginUsedForgotPasswordLink")),
    LOGIN_USED_REGISTER_LINK(configure("LoginUsedRegisterLink")),
    /**
     * Every media player constant from here through MEDIA_PLAYER_TOGGLE_MUTED chains
     * USER_INTERACTION.
     */
    MEDIA_PLAYER_AUTO_UN_PAUSE(configure("MediaPlayerAutoUnPause").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_CARD_SECTIONS_CLOSE_USING_GESTURE(configure("MediaPlayerCardSectionsCloseUsingGesture").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_CARD_SECTIONS_OPEN_USING_GESTURE(configure("MediaPlayerCardSectionsOpenUsingGesture").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_CARD_SECTIONS_TOGGLE(configure("MediaPlayerCardSectionsToggle").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_CHANNEL_DOWN(configure("MediaPlayerChannelDown").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_CHANNEL_UP(configure("MediaPlayerChannelUp").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_CLOSE(configure("MediaPlayerClose").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_CLOSED_CAPTIONING_OFF(configure("MediaPlayerClosedCaptioningOff").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_CLOSED_CAPTIONING_ON(configure("MediaPlayerClosedCaptioningOn").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_COLLAPSE(configure("MediaPlayerCollapse").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_FAST_FORWARD(configure("MediaPlayerFastForward").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_GUIDE(configure("MediaPlayerGuide").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_INFO(configure("MediaPlayerInfo").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_LAST_CHANNEL(configure("MediaPlayerLastChannel").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_NEXT_EPISODE_PLAY(configure("MediaPlayerNextEpisodePlay").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_NEXT_EPISODE_PLAY_AUTOMATICALLY(configure("MediaPlayerNextEpisodePlayAutomatically").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_NEXT_EPISODE_STOP(configure("MediaPlayerNextEpisodeStop").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_NEXT_SCHEDULE_ITEM(configure("MediaPlayerNextScheduleItem").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_NUM_PAD(configure("MediaPlayerNumPad").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_PAUSE(configure("MediaPlayerPause").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_PIP(configure("MediaPlayerPip").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_PLAY(configure("MediaPlayerPlay").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_PREVIOUS(configure("MediaPlayerPrevious").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_PREVIOUS_SCHEDULE_ITEM(configure("MediaPlayerPreviousScheduleItem").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_RECORD(configure("MediaPlayerRecord").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_RECORD_OUT_OF_RANGE(configure("MediaPlayerRecordOutOfRange").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_RESTART(configure("MediaPlayerRestart").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_REWIND(configure("MediaPlayerRewind").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_SEEK(configure("MediaPlayerSeek").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_SKIP_BACK(configure("MediaPlayerSkipBack").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_SKIP_FORWARD(configure("MediaPlayerSkipForward").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_STILL_WATCHING(configure("MediaPlayerStillWatching").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_STOP(configure("MediaPlayerStop").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_SWITCH_DESTINATION(configure("MediaPlayerSwitchDestination").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_TOGGLE_FULLSCREEN(configure("MediaPlayerToggleFullscreen").eventType(AnalyticsEventType.USER_INTERACTION)),
    MEDIA_PLAYER_TOGGLE_MUTED(configure("MediaPlayerToggleMuted").eventType(AnalyticsEventType.USER_INTERACTION)),
    /**
     * The multifactor constants chain nothing and keep the starting type.
     */
    MULTIFACTOR_BLANK_ACCESS_TOKEN(configure("MultifactorBlankAccessToken")),
    MULTIFACTOR_BLANK_REFRESH_TOKEN(configure("MultifactorBlankRefreshToken")),
    MULTIFACTOR_CHALLENGE_REQUIRED(configure("MultifactorChallengeRequired")),
    MULTIFACTOR_LOGIN_FAILED(configure("MultifactorLoginFailed")),
    MULTIFACTOR_LOGIN_SUCCESS(configure("MultifactorLoginSuccess")),
    MY_BELL_MOBILE_CALLBACK(configure("MyBellMobileCallback")),
    MY_BELL_MOBILE_SUBSCRIBE(configure("MyBellMobileSubscribe")),
    NAVIGATE_TO_ROUTE(configure("NavigateToRoute")),
    NETFLIX_BROADCAST_DET_REQUEST(configure("NetflixBroadcastDetRequest")),
    NETFLIX_BROADCAST_PADI_TOKEN_RESPONSE(configure("NetflixBroadcastPadiTokenResponse")),
    NETFLIX_RECEIVER_DET_RESPONSE(configure("NetflixReceiverDetResponse")),
    NETFLIX_RECEIVER_DET_RESPONSE_ERROR(configure("NetflixReceiverDetResponseError")),
    NETFLIX_RECEIVER_DET_TOKEN(configure("NetflixReceiverDetToken")),
    NETFLIX_RECEIVER_ESN(configure("NetflixReceiverEsn")),
    NETFLIX_RECEIVER_PADI_TOKEN_REQUEST(configure("NetflixReceiverPadiTokenRequest")),
    NETWORK_CHANGED(configure("NetworkChanged")),
    NETWORK_CONNECTED(configure("NetworkConnected")),
    NETWORK_DISCONNECTED(configure("NetworkDisconnected")),
    ON_SCREEN_PURCHASE_ALL_OFFERS_ERROR(configure("OnScreenPurchaseAllOffersError")),
    ON_SCREEN_PURCHASE_OFFER_ERROR(configure("OnScreenPurchaseOfferError")),
    /**
     * This constant and PAGE_VIEW are the only two that set a type other than USER_INTERACTION.
     */
    OPEN_CONTENT_ITEM(configure("OpenContentItem").eventType(AnalyticsEventType.ITEM_DETAIL)),
    /**
     * Worked example: the key name is analytics.newrelic.PageView and toString gives
     * PAGE_VIEW/PageView.
     */
    PAGE_VIEW(configure("PageView").eventType(AnalyticsEventType.PAGE_VIEW)),
    PARENTAL_CONTROL_REMOVE_PIN(configure("ParentalControlRemovePin")),
    PARENTAL_CONTROL_SETTINGS_LOCK_MODIFICATIONS(configure("ParentalControlSettingsLockModifications")),
    PARENTAL_CONTROL_SETTINGS_UNLOCK_MODIFICATIONS(configure("ParentalControlSettingsUnlockModifications")),
    PARENTAL_CONTROL_SET_PIN(configure("ParentalControlSetPin")),
    PARENTAL_CONTROL_UNLOCK_SESSION(configure("ParentalControlUnlockSession")),
    PERSONALIZED_RECOMMENDATIONS_OPT_IN(configure("PersonalizedRecommendationsOptIn")),
    PERSONALIZED_RECOMMENDATIONS_OPT_OUT(configure("PersonalizedRecommendationsOptOut")),
    PLAY_DOWNLOAD_ASSET(configure("PlayDownloadAsset")),
    PLAY_ON_DEMAND(configure("PlayOnDemand")),
    PLAY_RECORDING(configure("PlayRecording")),
    PLAY_TRAILER(configure("PlayTrailer")),
    PUSH_NOTIFICATIONS_SOFT_PERMISSION_DENIED(configure("PushNotificationsSoftPermissionDenied")),
    PUSH_NOTIFICATIONS_SOFT_PERMISSION_GRANTED(configure("PushNotificationsSoftPermissionGranted")),
    /**
     * The four QOE constants chain setImportant and no eventType, just like EXCEPTION.
     */
    QOE_APPLICATION_STARTED(configure("QoeApplicationStarted").setImportant()),
    QOE_AUTO_RESTART(configure("QoeAutoRestart").setImportant()),
    QOE_HTTP_429_ERROR_COUNT_LIMIT_REACHED(configure("QoeHttp429ErrorCountLimitReached").setImportant()),
    QOE_PREVIOUS_SESSION_CLOSED_WHILE_IN_FOREGROUND(configure("QoePreviousSessionClosedWhileInForeground").setImportant()),
    /**
     * Rate-my-app prompts count as user interactions, unlike the targeted message events below.
     */
    RATE_MY_APP_ASK_USER_WITHOUT_OPT_IN(configure("RateMyAppAskUserWithoutOptIn").eventType(AnalyticsEventType.USER_INTERACTION)),
    RATE_MY_APP_CLOSE_BUTTON(configure("RateMyAppCloseButton").eventType(AnalyticsEventType.USER_INTERACTION)),
    RATE_MY_APP_USER_SAID_NO_THANKS(configure("RateMyAppUserSaidNoThanks").eventType(AnalyticsEventType.USER_INTERACTION)),
    RATE_MY_APP_USER_WANT_TO_RATE_APP_BUTTON(configure("RateMyAppUserWantToRateAppButton").eventType(AnalyticsEventType.USER_INTERACTION)),
    RECORDING(configure("Recording")),
    REMOVE_FROM_FAVORITES(configure("RemoveFromFavorites").eventType(AnalyticsEventType.USER_INTERACTION)),
    REMOVE_FROM_WATCHLIST(configure("RemoveFromWatchlist").eventType(AnalyticsEventType.USER_INTERACTION)),
    SCREENSAVER_START(configure("ScreensaverStart")),
    SCREENSAVER_STOP(configure("ScreensaverStop")),
    SET_STB_NAME(configure("SetStbName")),
    SHAPE_APIGUARD_INITIALIZATION_ERROR(configure("ShapeApiguardInitializationError")),
    SHAPE_APIGUARD_INITIALIZATION_SUCCESS(configure("ShapeApiguardInitializationSuccess")),
    SHAPE_APIGUARD_INTERCEPTOR(configure("ShapeApiguardInterceptor")),
    SHAPE_APIGUARD_UNDECORATED_REQUESTS(configure("ShapeApiguardUndecoratedRequests")),
    SWAP_OUT(configure("SwapOut")),
    TARGETED_CUSTOMER_MESSAGE_DISMISSED(configure("TargetedCustomerMessageDismissed")),
    TARGETED_CUSTOMER_MESSAGE_DISPLAYED(configure("TargetedCustomerMessageDisplayed")),
    TOGGLE_FILTER(configure("ToggleFilter").eventType(AnalyticsEventType.USER_INTERACTION)),
    TRANSACTION_COMPLETED(configure("TransactionCompleted")),
    TRANSACTION_ERROR(configure("TransactionError")),
    TRANSACTION_OPEN_BUP(configure("TransactionOpenBup")),
    WATCH_ON_TV(configure("WatchOnTv").eventType(AnalyticsEventType.USER_INTERACTION)),
    WENT_BACKGROUND(configure("WentBackground")),
    /**
     * The semicolon ends the constants; any new constant goes before it. Since ordinal() and
     * values() follow the order of declaration, inserting one in the middle shifts the ordinals of
     * those after it.
     */
    WENT_FOREGROUND(configure("WentForeground"));

    /**
     * Three outputs rest on this value: the reported name, the New Relic key name and toString.
     * Renaming it changes all three. Nothing here checks that two constants have different
     * reporting names, and two equal ones would share one preference key.
     */
    private final String reportingName;
    /**
     * Set once from the configuration: either its starting type or the one given by a chained
     * eventType call.
     */
    private final AnalyticsEventType eventType;
    /**
     * A read-only view made in the constructor.
     */
    private final List<AnalyticsEventDestination> destinations;
    /**
     * The default is paired with the key name built in getNewRelicExpressionPreferenceKeyName.
     */
    private final String newRelicExpressionPreferenceKeyDefaultValue;

    /**
     * Runs once per constant while the enum class is initialized, so an exception here fails the
     * whole class.
     */
    FonseAnalyticsEventName(AnalyticsEventNameConfiguration configuration)
    {
        this.reportingName = configuration.reportingName;
        this.eventType = configuration.eventType;
        // Collections.unmodifiableList wraps without copying. Callers get
        // UnsupportedOperationException if they try to change the list, and a null list from the
        // configuration throws when the class is initialized.
        this.destinations = Collections.unmodifiableList(configuration.destinations);
        this.newRelicExpressionPreferenceKeyDefaultValue = configuration.newRelicExpressionPreferenceKeyDefaultValue;
    }

    @Override
    public String getReportingName()
    {
        return reportingName;
    }

    /**
     * For example, PAGE_VIEW gives "analytics.newrelic.PageView".
     */
    @Override
    public String getNewRelicExpressionPreferenceKeyName()
    {
        // Built anew on each call by putting the fixed prefix in front of the reporting name.
        return "analytics.newrelic." + reportingName;
    }

    @Override
    public String getNewRelicExpressionPreferenceKeyDefaultValue()
    {
        // Returned exactly as the configuration gave it. This enum adds no fallback.
        return newRelicExpressionPreferenceKeyDefaultValue;
    }

    @Override
    public List<AnalyticsEventDestination> getDestinations()
    {
        // The same read-only view on every call, so all callers see one list.
        return destinations;
    }

    @Override
    public AnalyticsEventType getEventType()
    {
        // There is no setter; the type stays fixed for the life of the process.
        return eventType;
    }

    @Override
    public String toString()
    {
        // Enum.valueOf still matches on name() alone, so it does not accept a string in this
        // joined form.
        return name() + "/" + reportingName;
    }
}
