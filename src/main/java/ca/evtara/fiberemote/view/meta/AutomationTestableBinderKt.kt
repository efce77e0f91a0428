/*
 * Translates automation ids into Android view ids from the app's generated R class. Each listed
 * enum constant gets one fixed resource id, and any other constant gets -1. The JvmName annotation
 * sets the Java-facing class name to AutomationTestableBinderKt, so Java callers reach the
 * property through that class.
 */
@file:JvmName("AutomationTestableBinderKt")

package ca.evtara.fiberemote.view.meta

import ca.evtara.fiberemote.core.automation.AutomationId
import ca.evtara.fiberemote.core.automation.AutomationId.*
import ca.virginmobile.tv.android.R

/**
 * Computed on every read with no caching. AutomationTestableBinder.bindAutomationId uses it and
 * skips the -1 result. For example, CARD yields R.id.card, while a constant missing from this list
 * falls to the else branch and yields -1.
 */
val AutomationId.asResourceId: Int
    get() = when (this) {
        // EPG entries cover the channel row, its call sign and number, the header, and schedule
        // items with their titles.
        EPG_CHANNEL -> R.id.epg_channel
        EPG_CHANNEL_CALL_SIGN -> R.id.epg_channel_call_sign
        EPG_CHANNEL_NUMBER -> R.id.epg_channel_number
        EPG_HEADER -> R.id.epg_header
        EPG_SCHEDULE_ITEM -> R.id.epg_schedule_item
        EPG_SCHEDULE_ITEM_TITLE -> R.id.epg_schedule_item_title
        // Card entries cover the card itself, its options, its compilation, and its summary and
        // detail fields. Each resource name is the constant name in lower case.
        CARD -> R.id.card
        CARD_OPTIONS -> R.id.card_options
        CARD_COMPILATION -> R.id.card_compilation
        CARD_SUMMARY_BADGE -> R.id.card_summary_badge
        CARD_SUMMARY_CRITIC_SCORE -> R.id.card_summary_critic_score
        CARD_SUMMARY_LABEL -> R.id.card_summary_label
        CARD_DETAIL_HEADLINE -> R.id.card_detail_headline
        CARD_DETAIL_BADGE -> R.id.card_detail_badge
        CARD_DETAIL_LABEL -> R.id.card_detail_label
        CARD_DETAIL_CRITIC_SCORE -> R.id.card_detail_critic_score
        // Card action buttons get one resource id per button state, so download start, pause,
        // resume and cancel each have a distinct id instead of sharing one.
        CARD_BUTTON_DELETE -> R.id.card_button_delete
        CARD_BUTTON_DELETE_RECORDING -> R.id.card_button_delete_recording
        CARD_BUTTON_DELETE_VOD -> R.id.card_button_delete_vod
        CARD_BUTTON_DOWNLOAD_CANCEL -> R.id.card_button_download_cancel
        CARD_BUTTON_DOWNLOAD_IN_QUEUE -> R.id.card_button_download_in_queue
        CARD_BUTTON_DOWNLOAD_NOT_FOUND_ON_DEVICE -> R.id.card_button_download_not_found_on_device
        CARD_BUTTON_DOWNLOAD_PAUSE -> R.id.card_button_download_pause
        CARD_BUTTON_DOWNLOAD_RENEW_LICENSE -> R.id.card_button_download_renew_license
        CARD_BUTTON_DOWNLOAD_RENEWING_LICENSE -> R.id.card_button_download_renewing_license
        CARD_BUTTON_DOWNLOAD_RESUME -> R.id.card_button_download_resume
        CARD_BUTTON_DOWNLOAD_START -> R.id.card_button_download_start
        CARD_BUTTON_FAVORITE_ADD -> R.id.card_button_favorite_add
        CARD_BUTTON_FAVORITE_REMOVE -> R.id.card_button_favorite_remove
        CARD_BUTTON_INFO -> R.id.card_button_info
        CARD_BUTTON_MY_LIST -> R.id.card_button_my_list
        CARD_BUTTON_OPEN_IN_EXTERNAL_APP -> R.id.card_button_open_in_external_app
        CARD_BUTTON_ON_SCREEN_PURCHASE -> R.id.card_button_on_screen_purchase
        CARD_BUTTON_PLAY -> R.id.card_button_play
        CARD_BUTTON_PLAY_ON_CHROMECAST -> R.id.card_button_play_on_chromecast
        CARD_BUTTON_PLAY_ON_DEVICE -> R.id.card_button_play_on_device
        CARD_BUTTON_PLAY_ON_STB -> R.id.card_button_play_on_stb
        CARD_BUTTON_PURCHASE_VOD -> R.id.card_button_purchase_vod
        CARD_BUTTON_PURCHASE_PPV -> R.id.card_button_purchase_ppv
        CARD_BUTTON_RECORDING -> R.id.card_button_recording
        CARD_BUTTON_RECORDING_SETTINGS -> R.id.card_button_recording_settings
        CARD_BUTTON_REMINDER -> R.id.card_button_reminder
        CARD_BUTTON_TIMESHIFT -> R.id.card_button_timeshift
        CARD_BUTTON_TRAILER -> R.id.card_button_trailer
        CARD_BUTTON_SEND_DEBUG_INFORMATION -> R.id.card_button_send_debug_information
        CARD_BUTTON_SUBSCRIBE -> R.id.card_button_subscribe
        CARD_BUTTON_UNLOCK -> R.id.card_button_unlock
        CARD_BUTTON_VERSIONS -> R.id.card_button_versions
        CARD_BUTTON_WAYS_TO_WATCH -> R.id.card_button_ways_to_watch
        // The reminder delete button on a content item sits outside the card group but still
        // follows the lower-case naming rule.
        CONTENT_ITEM_BUTTON_REMINDER_DELETE -> R.id.content_item_button_reminder_delete
        DIAL_CHANNEL_OVERLAY -> R.id.dial_channel_overlay
        DIALOG_CONTAINER -> R.id.dialog_container
        DYNAMIC_PAGE -> R.id.dynamic_page
        // Login screen controls: the buttons, the username and password fields, the links, the
        // organization option and the remember-password switch.
        LOGIN_BUTTON_AUTOMATIC -> R.id.login_button_automatic
        LOGIN_BUTTON_BUP -> R.id.login_button_bup
        LOGIN_BUTTON_CANCEL -> R.id.login_button_cancel
        LOGIN_BUTTON_LOG_IN -> R.id.login_button_log_in
        LOGIN_BUTTON_NEXT -> R.id.login_button_next
        LOGIN_FIELD_PASSWORD -> R.id.login_field_password
        LOGIN_FIELD_USERNAME -> R.id.login_field_username
        LOGIN_LINK_NEED_HELP_PASSWORD -> R.id.login_link_need_help_password
        LOGIN_LINK_REGISTER -> R.id.login_link_register
        LOGIN_OPTION_ORGANIZATION -> R.id.login_option_organization
        LOGIN_SWITCH_REMEMBER_PASSWORD -> R.id.login_switch_remember_password
        // Navigation items, with one id for each destination listed.
        NAVIGATION_ITEM_DEBUG -> R.id.navigation_item_debug
        NAVIGATION_ITEM_DOWNLOADS -> R.id.navigation_item_downloads
        NAVIGATION_ITEM_GUIDE -> R.id.navigation_item_guide
        NAVIGATION_ITEM_HOME -> R.id.navigation_item_home
        NAVIGATION_ITEM_LOGIN -> R.id.navigation_item_login
        NAVIGATION_ITEM_SERIES -> R.id.navigation_item_series
        NAVIGATION_ITEM_MOVIES -> R.id.navigation_item_movies
        NAVIGATION_ITEM_RECORDINGS -> R.id.navigation_item_recordings
        NAVIGATION_ITEM_SETTINGS -> R.id.navigation_item_settings
        NAVIGATION_ITEM_WATCHLIST -> R.id.navigation_item_watchlist
        // This is the only entry whose resource name differs from the lower-cased constant:
        // MOBILE_SETTINGS_VIEW maps to mobile_settings_recycler_view. Renaming either side must
        // keep this pairing.
        MOBILE_SETTINGS_VIEW -> R.id.mobile_settings_recycler_view
        else -> -1
    }
