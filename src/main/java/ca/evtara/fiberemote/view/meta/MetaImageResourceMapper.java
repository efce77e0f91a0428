/*
 * Translates each MetaImage.Image value it handles into an Android drawable resource id through
 * one static switch, so UI code can show an icon for a platform-neutral image value. Each case
 * returns directly, and any value without a case falls through to 0.
 */
package ca.evtara.fiberemote.view.meta;

import ca.evtara.fiberemote.core.dynamic.ui.MetaImage;
import ca.virginmobile.tv.android.R;

/**
 * Holds no state; the final class serves only as a holder for the static lookup.
 */
public final class MetaImageResourceMapper
{
    /**
     * Gets its result from a single switch with one return per case, so the order of the cases has
     * no effect. A null input throws NullPointerException at the switch itself, before any case is
     * tested. For example, LOGIN_USER_ICON returns R.drawable.ic_logged_out.
     */
    public static int mapResource(MetaImage.Image input)
    {
        switch (input)
        {
        case RECORDINGS_PROMOTIONAL_PAGE_ICON:
            return R.drawable.message_icn_no_rec;
        case CHANNEL_DEFINITION_ICON_SD:
            return R.drawable.ic_sd;
        case IMPORTANT_MESSAGE_ICON:
            return R.drawable.ic_important_message;
        case CONFIRM:
            return R.drawable.ic_confirm_message;
        case ACTIVATE_STB_ICON:
            return 2131231050;
        case RATE_MY_APP_ICON:
            return R.drawable.panel_alert_icn_rate;
        case LOGIN_USER_ICON:
            return R.drawable.ic_logged_out;
        case SEND_TO_CAST_DEVICE_ICON:
            return R.drawable.icn_send_to_cast_device;
        case MOBILE_SETTINGS_ACCOUNT:
            return R.drawable.ic_mobile_settings_account;
        case MOBILE_SETTINGS_PROGRAMMING:
            return R.drawable.ic_mobile_settings_programming;
        case MOBILE_SETTINGS_SUPPORT:
            return R.drawable.ic_mobile_settings_support;
        case MOBILE_SETTINGS_DIAGNOSTIC:
            return R.drawable.ic_mobile_settings_diagnostic;
        case MOBILE_SETTINGS_LEGAL:
            return R.drawable.ic_mobile_settings_legal;
        case MOBILE_SETTINGS_LOGOUT:
            return R.drawable.ic_mobile_settings_logout;
        case MOBILE_SETTINGS_LOGIN:
            return R.drawable.ic_mobile_settings_login;
        case MOBILE_SETTINGS_MOBILE_TV:
            return R.drawable.ic_mobile_settings_mobiletv;
        case MOBILE_SETTINGS_FAVORITES:
            return R.drawable.ic_mobile_settings_favorites;
        case MOBILE_SETTINGS_RECEIVERS:
            return R.drawable.ic_mobile_settings_receivers;
        case MOBILE_SETTINGS_DEVICES:
            return R.drawable.ic_mobile_settings_registereddevices;
        case MOBILE_SETTINGS_HISTORY:
            return R.drawable.ic_mobile_settings_viewinghistory;
        case MOBILE_SETTINGS_PARENTAL_CONTROL:
            return R.drawable.ic_mobile_settings_parentalcontrols;
        case MOBILE_SETTINGS_CLOSED_CAPTIONING:
            return R.drawable.ic_mobile_settings_closedcaptioning;
        case MOBILE_SETTINGS_DESCRIPTIVE_VIDEO:
            return R.drawable.ic_mobile_settings_descriptivevideo;
        case MOBILE_SETTINGS_VIDEO_QUALITY:
            return R.drawable.ic_mobile_settings_videoquality;
        case MOBILE_SETTINGS_MEDIA_PLAYER_HIDE_OVERLAY_DELAY:
            return R.drawable.ic_mobile_settings_player_controls;
        case MOBILE_SETTINGS_REMINDERS:
            return R.drawable.ic_mobile_settings_reminders;
        case MOBILE_SETTINGS_NOTIFICATIONS:
            return R.drawable.ic_mobile_settings_notifications;
        case MOBILE_SETTINGS_PERSONALIZED_RECOMMENDATIONS:
            return R.drawable.ic_mobile_settings_personalized_recommendations;
        // The debug settings entry reuses a selector drawable instead of an ic_mobile_settings_
        // icon like the entries around it.
        case MOBILE_SETTINGS_DEBUG:
            return R.drawable.action_btn_selector;
        case MOBILE_SETTINGS_GUIDE_FORMAT:
            return R.drawable.ic_mobile_settings_guide_format;

        // Any enum value without a case here yields 0. Android never assigns 0 as a resource id,
        // so no real drawable comes back for such a value.
        default:
            return 0;
        }
    }
}
