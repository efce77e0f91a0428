/*
 * Translates the app's UI enums and a few plain values into Android drawable and color resource
 * ids, View visibility constants and alpha levels, so view code can turn a model state into an
 * image or style with one static call. Each mapper is a stateless switch. The only state lives in
 * the two nested placeholder providers, which keep the ArtworkInfo they were built with. Unknown
 * values are handled in one of three ways, depending on the method: throw
 * UnexpectedEnumValueException, return 0 as "no resource", or, for schedule backgrounds, return
 * -1. Several methods come in pairs that must change together, such as an icon and its alpha, or a
 * legend and its color.
 */
package ca.evtara.fiberemote.util;

import android.view.View;

import ca.evtara.fiberemote.card.CardPlaceHolderProvider;
import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.RatioCalculator;
import ca.evtara.fiberemote.core.card.cardsection.subsections.items.DynamicCardSubSectionItem;
import ca.evtara.fiberemote.core.dynamic.ui.MetaActionButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonEx;
import ca.evtara.fiberemote.core.dynamic.ui.MetaButtonStyle;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMultiProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.epg.EpgScheduleBackgroundType;
import ca.evtara.fiberemote.core.epg.EpgScheduleItemIcon;
import ca.evtara.fiberemote.core.navigation.NavigationSection;
import ca.evtara.fiberemote.core.ui.dynamic.item.ApplicationResource;
import ca.evtara.fiberemote.core.ui.dynamic.item.CriticIcon;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.Visibility;
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.core.vod.entity.RottenTomatoesIcon;
import ca.evtara.fiberemote.ticore.exception.UnexpectedEnumValueException;
import ca.evtara.fiberemote.ticore.fonse.ws.model.authnz.AuthnzOrganization;
import ca.evtara.fiberemote.ticore.playback.availability.AvailabilityStatus;
import ca.virginmobile.tv.android.R;

/**
 * Holds only static lookups plus two nested provider classes. In Java a switch over a null enum
 * reference throws NullPointerException. So every method that switches directly on its argument
 * fails on null. Only the four methods that test for null first return 0 instead.
 */
public class CoreResourceMapper
{
    /**
     * Returns the drawable for a login action image. NONE yields 0, which callers must read as no
     * image because 0 is never a valid Android resource id. Any constant not listed throws
     * UnexpectedEnumValueException, so a new Image constant needs a case here before it can be
     * shown.
     */
    public static int getResourceForMetaActionImage( MetaActionButton.Image image )
    {
        int result;

        switch ( image )
        {

            case LOGIN_AUTOMATIC:
                result = R.drawable.icn_automatic_login_selector;
                break;
            case LOGIN_AUTOMATIC_MOBILE:
                result = R.drawable.icn_automatic_login_mobile_selector;
                break;
            case LOGIN_BUP:
                result = R.drawable.ic_login_avatar_selector;
                break;
            case SWITCH_ACCOUNT_CONNECTION:
                result = 2131231794;
                break;
            case NONE:
                result = 0;
                break;
            default:
                throw new UnexpectedEnumValueException( image );
        }

        return result;
    }

    /**
     * Unlike the action image mapper, this one never throws for an unlisted constant. The default
     * branch returns 0, so an Image added to MetaButton shows no icon until it is mapped here.
     */
    public static int getResourceForMetaButtonImage( MetaButton.Image image )
    {
        int result;

        switch ( image )
        {
            // The dialog close button and the stop action of the next-episode prompt fall through
            // to share one close drawable.
            case META_DIALOG_HEADER_CLOSE:
            case PLAYBACK_NEXT_EPISODE_STOP:
                result = R.drawable.ic_close_21;
                break;
            case PLAYBACK_NEXT_EPISODE_PLAY:
                result = 2131230916;
                break;
            case PLAYBACK_STILL_WATCHING_CONTINUE:
                result = 2131232133;
                break;
            case CHECKMARK:
                result = R.drawable.ic_check;
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    /**
     * Restyles a subset of images for the card layout and hands every other constant to
     * getResourceForMetaButtonExImage. A constant missing from both switches therefore still ends
     * in UnexpectedEnumValueException. Most cases return the same drawable the general mapper
     * would. The visible difference is DELETE_REMINDER, which shares icn_delete with DELETE here
     * but gets ic_settings_pairing_delete from the general mapper. RECORD_SERIES is not listed, so
     * it falls through to the general mapper and gets ic_rec.
     */
    public static int getCardTvResourceForMetaButtonExImage( MetaButtonEx.Image image )
    {
        int result;
        switch ( image )
        {
            case PLAY_ON_DEVICE:
                result = R.drawable.play_on_device;
                break;
            case RECORD:
                result = R.drawable.ic_rec;
                break;
            case RECORD_SETTINGS:
                result = R.drawable.ic_rec_settings;
                break;
            case ADD_TO_WATCHLIST:
                result = R.drawable.ic_watchlist;
                break;
            case REMOVE_FROM_WATCHLIST:
                result = R.drawable.ic_watchlist_selected;
                break;
            case ADD_FAVORITE_CHANNEL:
                result = R.drawable.ic_favorite;
                break;
            case REMOVE_FAVORITE_CHANNEL:
                result = R.drawable.ic_favorite_remove;
                break;
            // DELETE_REMINDER falls through to DELETE here. Removing it from this group would send
            // it to the general mapper and change its icon on cards.
            case DELETE:
            case DELETE_REMINDER:
                result = R.drawable.icn_delete;
                break;
            case VERSIONS:
                result = R.drawable.ic_versions_button;
                break;
            case UNLOCK:
                result = R.drawable.ic_unlock;
                break;
            case WAYS_TO_WATCH:
                result = R.drawable.ic_ways_to_watch;
                break;
            case TRAILER:
                result = R.drawable.ic_trailer;
                break;
            // Delegating keeps the two mappers in step for images the card layout does not
            // restyle. The general mapper also supplies the exception for unknown constants.
            default:
                result = getResourceForMetaButtonExImage(image);
                break;
        }
        return result;
    }

    /**
     * Returns the alternate transport-control drawables. Each regular media player constant and
     * its _PIP twin fall through to the same drawable, so callers may pass either one. Any other
     * image, NONE included, throws UnexpectedEnumValueException, so only these eight constants may
     * reach this method.
     */
    public static int getPipResourceForMetaButtonExImage( MetaButtonEx.Image image )
    {
        int result;

        switch ( image )
        {
            case MEDIA_PLAYER_SKIP_BACK:
            case MEDIA_PLAYER_SKIP_BACK_PIP:
                result = R.drawable.media_player_skip_back_pip;
                break;
            case MEDIA_PLAYER_SKIP_FORWARD:
            case MEDIA_PLAYER_SKIP_FORWARD_PIP:
                result = R.drawable.media_player_skip_forward_pip;
                break;
            case MEDIA_PLAYER_PLAY:
            case MEDIA_PLAYER_PLAY_PIP:
                result = R.drawable.media_player_play_pip;
                break;
            case MEDIA_PLAYER_PAUSE:
            case MEDIA_PLAYER_PAUSE_PIP:
                result = R.drawable.media_player_pause_pip;
                break;
            default:
                throw new UnexpectedEnumValueException( image );
        }

        return result;
    }

    /**
     * The main MetaButtonEx image table, used both directly and as the fallback of the card
     * mapper. Many constants share one drawable through fall-through groups. NONE is the only case
     * that returns 0. Every other unlisted constant throws UnexpectedEnumValueException, so adding
     * an Image constant without a case here breaks both this method and the card mapper at
     * runtime.
     */
    public static int getResourceForMetaButtonExImage( MetaButtonEx.Image image )
    {
        int result;
        switch ( image )
        {
            // Purchase, download-not-found and download-resume all reuse the play-on-device icon.
            // Giving one of them its own image means moving it out of this group into its own
            // case.
            case PLAY_ON_DEVICE:
            case PURCHASE_PPV:
            case DOWNLOAD_NOT_FOUND_ON_DEVICE:
            case DOWNLOAD_RESUME:
                result = R.drawable.play_on_device;
                break;
            // RECORD_SERIES shares the single-recording icon here. Only the EPG and state-icon
            // mappers have a separate series drawable.
            case RECORD:
            case RECORD_SERIES:
                result = R.drawable.ic_rec;
                break;
            case RECORD_SETTINGS:
                result = R.drawable.ic_rec_settings;
                break;
            case ADD_TO_WATCHLIST:
                result = R.drawable.ic_watchlist;
                break;
            case REMOVE_FROM_WATCHLIST:
                result = R.drawable.ic_watchlist_selected;
                break;
            case ADD_FAVORITE_CHANNEL:
                result = R.drawable.ic_favorite;
                break;
            case REMOVE_FAVORITE_CHANNEL:
                result = R.drawable.ic_favorite_remove;
                break;
            case DELETE:
                result = R.drawable.icn_delete;
                break;
            case DELETE_REMINDER:
                result = R.drawable.ic_settings_pairing_delete;
                break;
            case UNLOCK:
                result = R.drawable.ic_unlock;
                break;
            case MEDIA_PLAYER_SKIP_BACK:
                result = R.drawable.media_player_skip_back;
                break;
            case MEDIA_PLAYER_SKIP_FORWARD:
                result = R.drawable.media_player_skip_forward;
                break;
            case MEDIA_PLAYER_PLAY:
                result = R.drawable.media_player_play;
                break;
            // Of the _PIP constants, only PLAY has its own entry in this table. PAUSE_PIP is
            // grouped with the regular pause drawable just below.
            case MEDIA_PLAYER_PLAY_PIP:
                result = R.drawable.media_player_play_pip;
                break;
            // DOWNLOAD_PAUSE shares the media player pause image, while DOWNLOAD_RESUME, further
            // up, uses play_on_device.
            case MEDIA_PLAYER_PAUSE:
            case MEDIA_PLAYER_PAUSE_PIP:
            case DOWNLOAD_PAUSE:
                result = R.drawable.media_player_pause;
                break;
            case PLAY_ON:
                result = R.drawable.ic_play_on_21;
                break;
            case CHROMECAST:
                result = R.drawable.ic_chromecast_21_default;
                break;
            case CHROMECAST_ACTIVE:
                result = R.drawable.ic_chromecast_filled_21;
                break;
            case STB:
                result = R.drawable.ic_stb_21;
                break;
            case SEARCH:
                result = R.drawable.header_icn_search;
                break;
            case SETTINGS:
                result = R.drawable.header_icn_settings;
                break;
            case FILTER_ON:
                result = R.drawable.header_icn_filter_on;
                break;
            case FILTER_OFF:
                result = R.drawable.header_icn_filter_off;
                break;
            case MEDIA_PLAYER_CLOSE:
                result = R.drawable.ic_close_21;
                break;
            case MEDIA_PLAYER_COLLAPSE:
                result = R.drawable.ic_reduce_21;
                break;
            case MEDIA_PLAYER_PIP:
                result = R.drawable.media_player_pip;
                break;
            case MEDIA_PLAYER_CHANNEL_DOWN:
                result = R.drawable.media_player_channel_down;
                break;
            case MEDIA_PLAYER_CHANNEL_UP:
                result = R.drawable.media_player_channel_up;
                break;
            case MEDIA_PLAYER_RESTART:
                result = R.drawable.media_player_restart;
                break;
            case MEDIA_PLAYER_CC_ON:
                result = R.drawable.media_player_cc_on;
                break;
            case MEDIA_PLAYER_CC_OFF:
                result = R.drawable.media_player_cc_off;
                break;
            case MEDIA_PLAYER_RECORD_OFF:
                result = R.drawable.media_player_record_off;
                break;
            case MEDIA_PLAYER_RECORD_ON:
                result = R.drawable.media_player_record_on;
                break;
            case MEDIA_PLAYER_INFORMATION:
                result = R.drawable.media_player_information;
                break;
            case MEDIA_PLAYER_GUIDE:
                result = R.drawable.media_player_guide;
                break;
            case MEDIA_PLAYER_REWIND:
                result = R.drawable.media_player_rewind;
                break;
            case MEDIA_PLAYER_FAST_FORWARD:
                result = R.drawable.media_player_fast_forward;
                break;
            case MEDIA_PLAYER_STOP:
                result = R.drawable.media_player_stop;
                break;
            case MEDIA_PLAYER_NUM_PAD:
                result = R.drawable.media_player_num_pad;
                break;
            case MEDIA_PLAYER_FULLSCREEN_ON:
                result = R.drawable.media_player_fullscreen_on;
                break;
            case MEDIA_PLAYER_CARD_SECTIONS_EXPAND:
                result = R.drawable.media_player_card_sections_expand;
                break;
            // FULLSCREEN_OFF reuses the card sections collapse drawable, so replacing that
            // drawable changes both controls at once.
            case MEDIA_PLAYER_FULLSCREEN_OFF:
            case MEDIA_PLAYER_CARD_SECTIONS_COLLAPSE:
                result = R.drawable.media_player_card_sections_collapse;
                break;
            case MEDIA_PLAYER_PREVIOUS:
                result = R.drawable.media_player_previous;
                break;
            case MEDIA_PLAYER_NEXT:
                result = R.drawable.media_player_next;
                break;
            case TVOD_TRANSACTION:
                result = R.drawable.ic_tvod_transaction;
                break;
            case WAYS_TO_WATCH:
                result = R.drawable.ic_ways_to_watch;
                break;
            case TRAILER:
                result = R.drawable.ic_trailer;
                break;
            case VERSIONS:
                result = R.drawable.ic_versions_button;
                break;
            case PLAY_ON_TV:
                result = R.drawable.ic_tv;
                break;
            case ADD_REMINDER:
                result = R.drawable.ic_reminder;
                break;
            case REMOVE_REMINDER:
                result = R.drawable.ic_reminder_selected;
                break;
            // DOWNLOAD_CANCEL and DOWNLOAD_IN_QUEUE share the in-progress icon.
            // DOWNLOAD_CANCEL_SMALL has its own smaller variant and, in
            // getColorTintForMetaButtonExImage, its own tint.
            case DOWNLOAD_START:
                result = R.drawable.icn_download;
                break;
            case DOWNLOAD_CANCEL:
            case DOWNLOAD_IN_QUEUE:
                result = R.drawable.icn_downloading;
                break;
            case DOWNLOAD_CANCEL_SMALL:
                result = R.drawable.icn_downloading_small;
                break;
            case DOWNLOAD_RENEWING_LICENSE:
                result = R.drawable.icn_download_renew_license;
                break;
            case INFO:
                result = R.drawable.ic_info;
                break;
            case RESTART:
                result = R.drawable.ic_playback_restart_button;
                break;
            case SUBSCRIBE_TO_CHANNEL:
                result = R.drawable.ic_subscribe_to_channel;
                break;

            // Each notification kind has a plain and an _UNREAD drawable. The caller picks the
            // constant, and this table only pairs each one with its image.
            case NOTIFICATIONS:
                result = R.drawable.ic_notifications_active;
                break;
            case NOTIFICATIONS_UNREAD:
                result = R.drawable.ic_notifications_active_unread;
                break;
            case NOTIFICATION_LOW_BATTERY:
                result = R.drawable.ic_low_battery_active;
                break;
            case NOTIFICATION_LOW_BATTERY_UNREAD:
                result = R.drawable.ic_low_battery_active_unread;
                break;
            case NOTIFICATION_NETWORK_ERROR:
                result = R.drawable.ic_offline_active;
                break;
            case NOTIFICATION_NETWORK_ERROR_UNREAD:
                result = R.drawable.ic_offline_active_unread;
                break;
            case NOTIFICATION_SYSTEM_UPDATE:
                result = R.drawable.ic_system_update_active;
                break;
            case NOTIFICATION_SYSTEM_UPDATE_UNREAD:
                result = R.drawable.ic_system_update_active_unread;
                break;
            case NOTIFICATION_PICTURE_IN_PICTURE:
                result = R.drawable.ic_pip_active;
                break;
            case NOTIFICATION_PICTURE_IN_PICTURE_UNREAD:
                result = R.drawable.ic_pip_active_unread;
                break;

            // NONE is the only explicit "no icon" value. The default below throws rather than
            // returning 0.
            case NONE:
                result = 0;
                break;
            default:
                throw new UnexpectedEnumValueException( image );
        }

        return result;
    }

    /**
     * Returns a color resource id, not a drawable, for tinting the button image. The record images
     * and MEDIA_PLAYER_FULLSCREEN_ON get the transparent color, and DOWNLOAD_CANCEL_SMALL gets its
     * own tint. Every other constant, including ones no image mapper knows, gets the selector, so
     * this method never throws for an unknown value. Each case returns directly, so no result
     * local or break is needed.
     */
    public static int getColorTintForMetaButtonExImage( MetaButtonEx.Image image )
    {
        switch ( image )
        {
            case RECORD:
            case RECORD_SETTINGS:
            case MEDIA_PLAYER_RECORD_OFF:
            case MEDIA_PLAYER_RECORD_ON:
            case MEDIA_PLAYER_FULLSCREEN_ON:
            case RECORD_SERIES:
                return R.color.transparent;
            case DOWNLOAD_CANCEL_SMALL:
                return R.color.series_cell_button_tint;
            default:
                return R.color.card_button_image_tint_selector;
        }
    }

    /**
     * Maps an empty-state or error page image to its illustration. Unlisted constants return 0
     * rather than throwing. PLAYER_ALREADY_STREAMING, PLAYER_LIMIT_DEVICE and ERROR share one
     * error icon, while OFFLINE has its own. getPipErrorResourceForPagePlaceholderImage groups
     * OFFLINE with the errors instead.
     */
    public static int getResourceForPagePlaceholderImageImage( PagePlaceholder.Image image )
    {
        int result;
        switch ( image )
        {
            case NO_RECORDED_RECORDINGS:
                result = R.drawable.message_icn_no_rec;
                break;
            case NO_SCHEDULED_RECORDINGS:
                result = R.drawable.message_icn_no_scheduled_rec;
                break;
            case NO_DOWNLOADED_VOD:
                result = R.drawable.message_icn_no_download_vod;
                break;
            case ITEMS_FILTERED_OUT:
                result = R.drawable.message_icn_filter_empty;
                break;
            case NO_SEARCH_RESULT:
                result = R.drawable.message_icn_search_empty;
                break;
            case SEARCH:
                result = R.drawable.message_icn_search_instructions;
                break;
            case WATCHLIST:
                result = R.drawable.message_icn_no_wishlist;
                break;
            case NO_FAVORITES:
                result = R.drawable.message_icn_favorite_empty;
                break;
            case NO_REMINDERS:
                result = R.drawable.message_icn_reminder_empty;
                break;
            case PLAYER_ALREADY_STREAMING:
            case PLAYER_LIMIT_DEVICE:
            case ERROR:
                result = R.drawable.message_icn_error;
                break;
            case NOT_SUBSCRIBED:
                result = R.drawable.message_icn_subscribe_empty;
                break;
            case READY_TO_CAST:
                result = R.drawable.icn_send_to_cast_white;
                break;
            case OFFLINE:
                result = R.drawable.message_icn_offline;
                break;
            case APP_CHANNEL:
                result = R.drawable.ic_app_channel;
                break;
            case PARENTAL_CONTROL_LOCK:
                result = R.drawable.message_icn_parental_control_lock;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * NONE falls through to FEATURED and gets the featured background. Every other style gets the
     * plain one, so a new style gets the plain background without an exception.
     */
    public static int getFlowPanelResourceForBackgroundStyle( FlowPanel.BackgroundStyle backgroundStyle )
    {
        switch ( backgroundStyle )
        {
            case NONE:
            case FEATURED:
            {
                return R.drawable.ic_dynamic_content_horizontal_flow_panel_background_featured;
            }
            default:
                return R.drawable.ic_dynamic_content_horizontal_flow_panel_background;
        }
    }

    /**
     * Chooses the schedule item icon. Every _UNSUBSCRIBED constant shares the drawable of its
     * subscribed counterpart, so the two states differ only through
     * getAlphaForEpgScheduleItemIcon. AVAILABILITY_NONE and REPLAYABILITY_NONE return 0, and
     * anything else unlisted throws.
     */
    public static int getResourceForEpgScheduleItemIcon( EpgScheduleItemIcon icon )
    {
        int resource;
        switch ( icon )
        {
            case AVAILABILITY_HOME:
            case AVAILABILITY_HOME_UNSUBSCRIBED:
                resource = R.drawable.ic_epg_availability_home;
                break;

            case AVAILABILITY_WIFI:
            case AVAILABILITY_WIFI_UNSUBSCRIBED:
                resource = R.drawable.ic_epg_availability_network;
                break;

            case AVAILABILITY_STB:
            case AVAILABILITY_STB_UNSUBSCRIBED:
                resource = R.drawable.ic_epg_availability_tv;
                break;

            case REPLAYABILITY_RECORDING_CONFLICTS:
                resource = R.drawable.ic_epg_replayability_recording_conflict;
                break;

            case REPLAYABILITY_RECORDING_EPISODE:
                resource = R.drawable.ic_epg_replayability_recording;
                break;

            case REPLAYABILITY_RECORDING_SERIES:
                resource = R.drawable.ic_epg_replayability_recording_series;
                break;

            // Replay and lookback, subscribed or not, all show the restart drawable. The alpha
            // mapper is what tells them apart.
            case REPLAYABILITY_REPLAY:
            case REPLAYABILITY_REPLAY_UNSUBSCRIBED:
            case REPLAYABILITY_LOOKBACK:
            case REPLAYABILITY_LOOKBACK_UNSUBSCRIBED:
                resource = R.drawable.ic_epg_replayability_restart;
                break;

            case AVAILABILITY_NONE:
            case REPLAYABILITY_NONE:
                resource = 0;
                break;
            default:
                throw new UnexpectedEnumValueException( icon );
        }
        return resource;
    }

    /**
     * Companion to the icon mapper. Returns 128 for the unsubscribed constants and for
     * REPLAYABILITY_LOOKBACK, and 255 for everything else, including the NONE values and any
     * unlisted constant. On a 0 to 255 scale, 128 is about half (128 / 255 ≈ 0.50). So
     * REPLAYABILITY_LOOKBACK and its _UNSUBSCRIBED twin both get 128 and look identical, while
     * REPLAYABILITY_REPLAY gets 255 and REPLAYABILITY_REPLAY_UNSUBSCRIBED gets 128.
     */
    public static int getAlphaForEpgScheduleItemIcon( EpgScheduleItemIcon icon )
    {
        int alpha;
        switch ( icon )
        {
            case AVAILABILITY_STB_UNSUBSCRIBED:
            case AVAILABILITY_HOME_UNSUBSCRIBED:
            case AVAILABILITY_WIFI_UNSUBSCRIBED:
            case REPLAYABILITY_REPLAY_UNSUBSCRIBED:
            case REPLAYABILITY_LOOKBACK:
            case REPLAYABILITY_LOOKBACK_UNSUBSCRIBED:
                alpha = 128;
                break;
            default:
                alpha = 255;
                break;
        }
        return alpha;
    }

    /**
     * Returns a color resource for the schedule cell. NO_AIRING and NOT_PLAYABLE share the
     * not-available color. Unlisted types return -1, not the 0 used by most mappers here, so a
     * caller must check for -1 specifically.
     */
    public static int getResourceForEpgScheduleItemBackground( EpgScheduleBackgroundType backgroundType )
    {
        int resource;
        switch ( backgroundType )
        {
            case DEFAULT:
                resource = R.color.epg_schedule_item_background_normal;
                break;
            case NO_AIRING:
            case NOT_PLAYABLE:
                resource = R.color.epg_schedule_item_background_not_available;
                break;
            case ON_NOW_PLAYABLE:
                resource = R.color.epg_schedule_item_background_on_now;
                break;
            case ON_NOW_NOT_PLAYABLE:
                resource = R.color.epg_schedule_item_background_on_now_not_available;
                break;
            default:
                resource = -1;
                break;
        }
        return resource;
    }

    /**
     * Maps a marker to its icon drawable. WARNING reuses the recording conflict drawable, and
     * DOWNLOAD_EXPIRED shares the expiring-soon drawable. Unlisted markers return 0.
     */
    public static int getResourceForIconMarker( Marker marker )
    {
        int result;
        switch ( marker )
        {
            case RECORDING:
                result = R.drawable.marker_recording;
                break;
            case RECORDING_SERIES:
                result = R.drawable.marker_recording_series;
                break;
            case RECORDING_CONFLICT:
            case WARNING:
                result = R.drawable.marker_recording_conflict;
                break;
            case DOWNLOAD_EXPIRED:
            case EXPIRING_SOON:
                result = R.drawable.marker_recording_expiring_soon;
                break;
            case NOT_SUBSCRIBED:
                result = R.drawable.marker_not_subscribed;
                break;
            case SELECTED:
                result = R.drawable.marker_edit_selected;
                break;
            case UNSELECTED:
                result = R.drawable.marker_edit_unselected;
                break;
            case RENTAL:
                result = R.drawable.marker_rental;
                break;
            case DOWNLOADED:
                result = R.drawable.marker_downloaded;
                break;
            case FAVORITE:
                result = R.drawable.marker_favourite;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Covers fewer markers than getResourceForIconMarker. All three recording markers collapse to
     * one recording icon. WARNING, SELECTED, UNSELECTED, RENTAL, DOWNLOADED and FAVORITE reach the
     * default and return 0. So the same Marker can have an image from one mapper and none from the
     * other.
     */
    public static int getResourceForListMarker( Marker marker )
    {
        int result;
        switch ( marker )
        {
            case RECORDING:
            case RECORDING_SERIES:
            case RECORDING_CONFLICT:
                result = R.drawable.ic_epg_replayability_recording;
                break;
            case DOWNLOAD_EXPIRED:
            case EXPIRING_SOON:
                result = R.drawable.ic_download_expired;
                break;
            case NOT_SUBSCRIBED:
                result = R.drawable.ic_not_subscribed;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /**
     * Converts the Visibility enum into Android's View constants. Any value other than the three
     * listed throws UnexpectedEnumValueException, and null throws NullPointerException from the
     * switch.
     */
    public static int getVisibility( Visibility visibility )
    {
        int result;
        switch ( visibility )
        {
            case VISIBLE:
                result = View.VISIBLE;
                break;
            case INVISIBLE:
                result = View.INVISIBLE;
                break;
            case GONE:
                result = View.GONE;
                break;
            default:
                throw new UnexpectedEnumValueException( visibility );
        }
        return result;
    }

    /**
     * Picks the drawable for an ApplicationResource, adapting some cases to the artwork shape
     * reported by ratioCalculator. A null resource returns 0. A null calculator is allowed and
     * leaves both shape flags false, so the default-shape drawable is used. The final result local
     * must be assigned exactly once on every path, so the compiler rejects a new case that forgets
     * to set it.
     */
    public static int getResourceForApplicationResource( ApplicationResource applicationResource, RatioCalculator ratioCalculator )
    {
        if ( applicationResource == null )
        {
            return 0;
        }

        final int result;
        // Ratios are compared with ==, so only an exact match with ArtworkRatio.RATIO_4x1 or
        // RATIO_1x1 turns a flag on. getRatio is called once per flag, and both flags are computed
        // even for cases that ignore them.
        boolean ratio4x1 = ratioCalculator != null && ratioCalculator.getRatio() == ArtworkRatio.RATIO_4x1.getRatio();
        boolean ratio1x1 = ratioCalculator != null && ratioCalculator.getRatio() == ArtworkRatio.RATIO_1x1.getRatio();
        // Kept in locals because the provider, channel and cell background branches below fall
        // back to these two placeholders.
        int placeholderVodProvider = R.drawable.ic_placeholder_vod_provider;
        int placeholderVodProviderDark = R.drawable.ic_placeholder_vod_provider_dark;

        switch ( applicationResource )
        {
            // NONE and the three watch-on-TV background placeholders have no drawable here and
            // return 0.
            case NONE:
            case PLACEHOLDER_WATCH_ON_TV_BACKGROUND:
            case PLACEHOLDER_WATCH_ON_TV_BACKGROUND_LOADING:
            case PLACEHOLDER_WATCH_ON_TV_BACKGROUND_GREY:
                result = 0;
                break;
            case PLACEHOLDER_TV_SHOW:
                result = R.drawable.ic_placeholder_tvshow;
                break;
            case PLACEHOLDER_TV_SHOW_LOADING:
                result = R.drawable.ic_placeholder_tvshow_dark;
                break;
            case PLACEHOLDER_TV_SHOW_GREY:
                result = R.drawable.ic_placeholder_tvshow_disabled;
                break;
            case PLACEHOLDER_MOVIE:
                result = R.drawable.ic_placeholder_movie;
                break;
            case PLACEHOLDER_MOVIE_LOADING:
                result = R.drawable.ic_placeholder_movie_dark;
                break;
            case PLACEHOLDER_MOVIE_GREY:
                result = R.drawable.ic_placeholder_movie_disabled;
                break;
            case PLACEHOLDER_MOVIE_4x3:
                result = R.drawable.ic_placeholder_movie_4x3;
                break;
            case PLACEHOLDER_MOVIE_4x3_LOADING:
                result = R.drawable.ic_placeholder_movie_dark_4x3;
                break;
            case PLACEHOLDER_MOVIE_4x3_GREY:
                result = R.drawable.ic_placeholder_movie_disabled_4x3;
                break;
            // Provider, channel and logo share one placeholder. With a calculator reporting the
            // 4x1 ratio, PLACEHOLDER_CHANNEL returns ic_placeholder_vod_provider_banner. With any
            // other ratio, or a null calculator, it returns ic_placeholder_vod_provider.
            case PLACEHOLDER_PROVIDER:
            case PLACEHOLDER_CHANNEL:
            case LOGO:
                result = ratio4x1 ? R.drawable.ic_placeholder_vod_provider_banner : placeholderVodProvider;
                break;
            case PLACEHOLDER_PROVIDER_LOADING:
            case PLACEHOLDER_CHANNEL_LOADING:
            case LOGO_GREY:
                result = ratio4x1 ? R.drawable.ic_placeholder_vod_provider_banner_dark : placeholderVodProviderDark;
                break;
            // Gives the same result as the loading group above but is kept as a separate case
            // group, so a change to one group does not carry over to the other.
            case PLACEHOLDER_PROVIDER_GREY:
            case PLACEHOLDER_CHANNEL_GREY:
                result = ratio4x1 ? R.drawable.ic_placeholder_vod_provider_banner_dark : placeholderVodProviderDark;
                break;
            case PLACEHOLDER_APP_LOADING:
                result = R.drawable.ic_placeholder_app_loading;
                break;
            // Celebrity pictures use the table variants only for a 1x1 ratio. A square cell gets
            // ic_placeholder_person_table, and any other shape gets ic_placeholder_person.
            case PLACEHOLDER_CELEBRITY_PICTURE:
                result = ratio1x1 ? R.drawable.ic_placeholder_person_table : R.drawable.ic_placeholder_person;
                break;
            case PLACEHOLDER_CELEBRITY_PICTURE_LOADING:
                result = ratio1x1 ? R.drawable.ic_placeholder_person_table_dark : R.drawable.ic_placeholder_person_dark;
                break;
            // For 1x1, cell backgrounds use the rounded cell drawables. Otherwise they fall back
            // to the provider placeholders held in the locals above. Flat blue, glowing blue and
            // glowing blue loading all resolve the same way, and so do flat grey and glowing blue
            // disabled.
            case CELL_BACKGROUND_FLAT_BLUE:
                result = ratio1x1 ? R.drawable.bg_cell_rounded : placeholderVodProvider;
                break;
            case CELL_BACKGROUND_FLAT_GREY:
                result = ratio1x1 ? R.drawable.bg_cell_rounded_dark : placeholderVodProviderDark;
                break;
            case CELL_BACKGROUND_GLOWING_BLUE:
                result = ratio1x1 ? R.drawable.bg_cell_rounded : placeholderVodProvider;
                break;
            case CELL_BACKGROUND_GLOWING_BLUE_LOADING:
                result = ratio1x1 ? R.drawable.bg_cell_rounded : placeholderVodProvider;
                break;
            case CELL_BACKGROUND_GLOWING_BLUE_DISABLED:
                result = ratio1x1 ? R.drawable.bg_cell_rounded_dark : placeholderVodProviderDark;
                break;
            case CARD_BACKGROUND_GLOWING_BLUE:
                result = R.drawable.ic_placeholder_card_background;
                break;
            case CARD_BACKGROUND_GLOWING_BLUE_LOADING:
                result = R.drawable.ic_placeholder_card_background_dark;
                break;
            case CARD_BACKGROUND_GLOWING_BLUE_DISABLED:
                result = R.drawable.ic_placeholder_card_background_dark;
                break;
            case APP_DOWNLOAD_ICON:
                result = R.drawable.ic_download;
                break;
            // Uses the platform's android.R default app icon rather than a resource bundled with
            // the app.
            case APP_DEFAULT_ICON:
                result = android.R.drawable.sym_def_app_icon;
                break;
            case NETFLIX_BANNER:
                result = 2131231951;
                break;
            case SCALABLE_GREY:
                result = R.drawable.scalable_gray;
                break;
            case INTEGRATION_TEST_BLUE:
                result = R.drawable.bg_integrationtest_blue;
                break;
            case INTEGRATION_TEST_GRAY:
                result = R.drawable.bg_integrationtest_gray;
                break;
            case INTEGRATION_TEST_GREEN:
                result = R.drawable.bg_integrationtest_green;
                break;
            case INTEGRATION_TEST_YELLOW:
                result = R.drawable.bg_integrationtest_yellow;
                break;
            case INTEGRATION_TEST_RED:
                result = R.drawable.bg_integrationtest_red;
                break;
            // Row placeholders reuse the backgrounds that getFlowPanelResourceForBackgroundStyle
            // returns: the featured one for featured rows and the plain one for branded and grey
            // rows. Each loading state shares the drawable of its row.
            case PLACEHOLDER_FEATURED_ROW:
            case PLACEHOLDER_FEATURED_ROW_LOADING:
                result = R.drawable.ic_dynamic_content_horizontal_flow_panel_background_featured;
                break;
            case PLACEHOLDER_BRANDED_ROW:
            case PLACEHOLDER_BRANDED_ROW_LOADING:
                result = R.drawable.ic_dynamic_content_horizontal_flow_panel_background;
                break;
            case PLACEHOLDER_GREY_ROW:
            case PLACEHOLDER_GREY_ROW_LOADING:
                result = R.drawable.ic_dynamic_content_horizontal_flow_panel_background;
                break;
            case PLACEHOLDER_VIEW_ALL_CELEBRITY:
                result = R.drawable.ic_placeholder_view_all_person;
                break;
            case PLACEHOLDER_VIEW_ALL_2x1:
                result = R.drawable.placeholder_view_all_2x1;
                break;
            case PLACEHOLDER_VIEW_ALL_2x3:
                result = R.drawable.ic_placeholder_view_all_2x3;
                break;
            case PLACEHOLDER_VIEW_ALL_4x3:
                result = R.drawable.ic_placeholder_view_all_4x3;
                break;
            case PLACEHOLDER_GO_TO_CELEBRITY:
                result = R.drawable.placeholder_go_to_celebrity;
                break;
            case PLACEHOLDER_VIEW_ALL_16x9:
                result = R.drawable.ic_placeholder_view_all_16x9;
                break;
            case PLACEHOLDER_GO_TO_2x1:
                result = R.drawable.placeholder_go_to_2x1;
                break;
            case PLACEHOLDER_GO_TO_2x3:
                result = R.drawable.placeholder_go_to_2x3;
                break;
            case PLACEHOLDER_GO_TO_4x3:
                result = R.drawable.placeholder_go_to_4x3;
                break;
            case PLACEHOLDER_GO_TO_16x9:
                result = R.drawable.ic_placeholder_go_to_16x9;
                break;
            // ICONIC shares the 16x9 card background placeholder.
            case CARD_BACKGROUND_PLACEHOLDER_16x9:
            case ICONIC:
                result = R.drawable.card_tv_background_placeholder;
                break;
            case CARD_BACKGROUND_PLACEHOLDER_16x9_ERROR:
                result = R.drawable.card_tv_background_error_placeholder;
                break;
            case CARD_BACKGROUND_PLACEHOLDER_CELEBRITY_16x9:
                result = R.drawable.card_tv_background_celebrity_placeholder;
                break;
            case CARD_OPTIONS_IMAGE_INFO:
                result = R.drawable.options_card_image_info;
                break;
            case CARD_OPTIONS_IMAGE_CIRCLED_INFO:
                result = R.drawable.ic_mobile_circled_info;
                break;
            case CARD_OPTIONS_IMAGE_MORE_OPTIONS:
                result = R.drawable.options_card_image_more_options;
                break;
            case CARD_OPTIONS_IMAGE_PLAY:
                result = R.drawable.options_card_image_play;
                break;
            case PLAYABLE_INFORMATION_IMAGE_PLAY:
                result = R.drawable.playable_information_image_play;
                break;
            case PLAYABLE_INFORMATION_IMAGE_TRAILER:
                result = R.drawable.playable_information_image_trailer;
                break;
            case CARD_OPTIONS_IMAGE_RENTALS:
                result = R.drawable.options_card_image_rentals;
                break;
            case CARD_OPTIONS_IMAGE_VIEW_ALL:
                result = R.drawable.options_card_image_view_all;
                break;
            case CARD_OPTIONS_IMAGE_STB:
                result = R.drawable.options_card_image_stb;
                break;
            case CARD_OPTIONS_IMAGE_VERSIONS:
                result = R.drawable.options_card_image_versions;
                break;
            case CARD_OPTIONS_IMAGE_CHECKMARK:
                result = R.drawable.options_card_image_checkmark;
                break;
            case TOAST_ICON_PIP:
                result = R.drawable.tv_toast_pip;
                break;
            case TOAST_ICON_PIP_7802:
                result = R.drawable.tv_toast_pip_7802;
                break;
            case TOAST_ICON_SUCCESS:
                result = R.drawable.ic_toast_success;
                break;
            case TOAST_ICON_ERROR:
                result = R.drawable.ic_toast_error;
                break;
            // Every ApplicationResource constant not listed above throws, so new constants must be
            // mapped here before they are displayed.
            default:
                throw new UnexpectedEnumValueException( applicationResource );
        }

        return result;
    }

    /**
     * Returns 0 for both null and NONE. The two verdict constants map to their fresh and splat
     * drawables. Each numbered score constant maps to the star drawable with the same number; for
     * example, the constant ending in 70 maps to the star drawable ending in _70. Unlisted
     * constants throw UnexpectedEnumValueException.
     */
    public static int getResourceForCriticIcon( CriticIcon criticIcon )
    {
        if ( criticIcon == null )
        {
            return 0;
        }

        int result;

        switch ( criticIcon )
        {
            case NONE:
                result = 0;
                break;
            case ROTTEN_TOMATOES_FRESH:
                result = R.drawable.rotten_tomatoes_fresh;
                break;
            case ROTTEN_TOMATOES_ROTTEN:
                result = R.drawable.rotten_tomatoes_splat;
                break;
            case CINOCHE_0:
                result = R.drawable.cinoche_star_0;
                break;
            case CINOCHE_10:
                result = R.drawable.cinoche_star_10;
                break;
            case CINOCHE_20:
                result = R.drawable.cinoche_star_20;
                break;
            case CINOCHE_30:
                result = R.drawable.cinoche_star_30;
                break;
            case CINOCHE_40:
                result = R.drawable.cinoche_star_40;
                break;
            case CINOCHE_50:
                result = R.drawable.cinoche_star_50;
                break;
            case CINOCHE_60:
                result = R.drawable.cinoche_star_60;
                break;
            case CINOCHE_70:
                result = R.drawable.cinoche_star_70;
                break;
            case CINOCHE_80:
                result = R.drawable.cinoche_star_80;
                break;
            case CINOCHE_90:
                result = R.drawable.cinoche_star_90;
                break;
            case CINOCHE_100:
                result = R.drawable.cinoche_star_100;
                break;
            default:
                throw new UnexpectedEnumValueException( criticIcon );
        }

        return result;
    }

    /**
     * Maps the audience and critic verdict constants to their drawables. The critic fresh and
     * rotten entries use the same drawables as the matching cases of getResourceForCriticIcon.
     * Null and NONE both return 0, and other unlisted constants throw.
     */
    public static int getResourceForRottenTomatoesIcon( RottenTomatoesIcon rottenTomatoesIcon )
    {
        if ( rottenTomatoesIcon == null )
        {
            return 0;
        }

        int result;

        switch ( rottenTomatoesIcon )
        {
            case AUDIENCE_POSITIVE:
                result = R.drawable.rotten_tomatoes_popcorn;
                break;
            case AUDIENCE_NEGATIVE:
                result = R.drawable.rotten_tomatoes_popcorn_spilled;
                break;
            case CRITIC_FRESH:
                result = R.drawable.rotten_tomatoes_fresh;
                break;
            case CRITIC_ROTTEN:
                result = R.drawable.rotten_tomatoes_splat;
                break;
            case CRITIC_CERTIFIED_FRESH:
                result = R.drawable.rotten_tomatoes_certified_fresh;
                break;
            case NONE:
                result = 0;
                break;
            default:
                throw new UnexpectedEnumValueException( rottenTomatoesIcon );
        }

        return result;
    }

    /**
     * Switches on the integer from getScoreOfOneToTen and maps a score n to the star drawable
     * numbered n times ten. A score of 7 returns the drawable ending in _70, and 10 returns the
     * one ending in _100. A score of 0 still returns the _0 star drawable. Null, and any score
     * below 0 or above 10, return the resource id 0, so a caller cannot tell an out-of-range score
     * from a missing one.
     */
    public static int getResourceForCinocheScore( CinocheScore cinocheScore )
    {
        if ( cinocheScore == null )
        {
            return 0;
        }

        int result;

        switch ( cinocheScore.getScoreOfOneToTen() )
        {
            case 0:
                result = R.drawable.cinoche_star_0;
                break;
            case 1:
                result = R.drawable.cinoche_star_10;
                break;
            case 2:
                result = R.drawable.cinoche_star_20;
                break;
            case 3:
                result = R.drawable.cinoche_star_30;
                break;
            case 4:
                result = R.drawable.cinoche_star_40;
                break;
            case 5:
                result = R.drawable.cinoche_star_50;
                break;
            case 6:
                result = R.drawable.cinoche_star_60;
                break;
            case 7:
                result = R.drawable.cinoche_star_70;
                break;
            case 8:
                result = R.drawable.cinoche_star_80;
                break;
            case 9:
                result = R.drawable.cinoche_star_90;
                break;
            case 10:
                result = R.drawable.cinoche_star_100;
                break;
            // This is the last branch, so no break is needed. Any out-of-range score returns 0.
            default:
                result = 0;
        }

        return result;
    }

    /**
     * Returns the login logo for an organization. Three entries are selectors and one is a plain
     * drawable. Organizations not listed get 0 rather than an exception, while null throws
     * NullPointerException from the switch.
     */
    public static int getResourceForAuthnzOrganization( AuthnzOrganization organization )
    {
        int resource;
        switch ( organization )
        {
            case BELL:
                resource = R.drawable.ic_login_organization_logo_bell_selector;
                break;
            case ALIANT:
                resource = R.drawable.ic_login_organization_logo_aliant_selector;
                break;
            case VIRGIN:
                resource = R.drawable.ic_login_organization_logo_virgin;
                break;
            case MTS:
                resource = R.drawable.ic_login_organization_logo_mts_selector;
                break;
            default:
                resource = 0;
        }
        return resource;
    }

    /**
     * Maps a storage bar segment style to its legend drawable.
     * getResourceForMetaMultiProgressBarColor maps the same three styles to colors, so a new style
     * must be added to both, or the one that lacks it throws UnexpectedEnumValueException.
     */
    public static int getResourceForMetaMultiProgressBarLegend( MetaMultiProgressBar.Style style )
    {

        int resource;
        switch ( style )
        {
            case APP_USED_SPACE:
                resource = R.drawable.app_space_legend;
                break;
            case USED_SPACE:
                resource = R.drawable.used_space_legend;
                break;
            case FREE_SPACE:
                resource = R.drawable.free_space_legend;
                break;
            default:
                throw new UnexpectedEnumValueException( style );
        }
        return resource;
    }

    /**
     * Color counterpart of the legend mapper. It returns color resource ids, not drawables, and
     * throws for the same unlisted styles.
     */
    public static int getResourceForMetaMultiProgressBarColor( MetaMultiProgressBar.Style style )
    {

        int resource;
        switch ( style )
        {
            case APP_USED_SPACE:
                resource = R.color.app_space_color;
                break;
            case USED_SPACE:
                resource = R.color.used_space_color;
                break;
            case FREE_SPACE:
                resource = R.color.free_space_color;
                break;
            default:
                throw new UnexpectedEnumValueException( style );
        }
        return resource;
    }

    /**
     * Returns the icon for a watching device or output target option. One remote output target and
     * NONE both return 0, meaning no icon, and any other unlisted image throws
     * UnexpectedEnumValueException.
     */
    public static int getResourceForMetaOptionImage( MetaOption.Image image )
    {
        int resource;
        switch ( image )
        {
            case WATCHABLE_DEVICE_HANDHELD:
                resource = R.drawable.ic_phone_28;
                break;
            case WATCHABLE_DEVICE_RECEIVER_STANDBY:
                resource = 2131232102;
                break;
            case REMOTE_OUTPUT_TARGET_CHROMECAST:
                resource = R.drawable.ic_chromecast_28;
                break;
            case REMOTE_OUTPUT_TARGET_STB:
                resource = R.drawable.ic_stb_28;
                break;
            case REMOTE_OUTPUT_TARGET_AIR_PLAY:
            case NONE:
                resource = 0;
                break;
            default:
                throw new UnexpectedEnumValueException( image );
        }
        return resource;
    }

    /**
     * Maps an availability status to its card icon. The two NPVR warning-style states and
     * EXTERNAL_APP share the warning icon, and NPVR_SUCCESS and DOWNLOADED share the success icon.
     * The expired states reuse ic_download_expired, the same drawable the list marker and state
     * icon mappers use for expiry. NONE returns 0, and unlisted statuses throw.
     */
    public static int getResourceForAvailabilityStatus( AvailabilityStatus availabilityStatus )
    {
        int result;

        switch ( availabilityStatus )
        {
            case HOME_ONLY:
                result = R.drawable.card_icn_availability_home;
                break;
            case TV_ONLY:
                result = R.drawable.card_icn_availability_tv;
                break;
            case WIFI_ONLY:
                result = R.drawable.card_icn_availability_wifi;
                break;
            case MOBILE_ONLY:
                result = R.drawable.card_icn_availability_mobile;
                break;
            case SUBSCRIBE_CALL_US:
                result = R.drawable.card_icn_callus;
                break;
            case NPVR_EXPIRING_SOON:
            case NPVR_WARNING:
            case EXTERNAL_APP:
                result = R.drawable.card_icn_availability_warning;
                break;
            case NPVR_SUCCESS:
            case DOWNLOADED:
                result = R.drawable.card_icn_availability_success;
                break;
            case DOWNLOAD_AVAILABLE_WITHIN_WATCH_WINDOW:
                result = R.drawable.card_icn_availability_watch_window;
                break;
            case DOWNLOAD_IN_ERROR_NPVR_EXPIRED:
            case EXPIRED:
                result = R.drawable.ic_download_expired;
                break;
            // An offline PVR and a recording removed from the NPVR share the deleted icon.
            case PVR_IS_OFFLINE:
            case REMOVED_FROM_NPVR:
                result = R.drawable.card_icn_availability_npvr_deleted;
                break;
            case NONE:
                result = 0;
                break;
            default:
                throw new UnexpectedEnumValueException( availabilityStatus );
        }

        return result;
    }

    /**
     * Reuses the EPG replayability drawables, so these icons match those chosen by
     * getResourceForEpgScheduleItemIcon. RECORDING and RECORDED share one icon. Unlisted state
     * icons return 0.
     */
    public static int getResourceForDynamicCardSubSectionItemStateIcon( DynamicCardSubSectionItem.StateIcon stateIcon )
    {

        int result;

        switch ( stateIcon )
        {
            case RECORDING:
            case RECORDED:
                result = R.drawable.ic_epg_replayability_recording;
                break;
            case RECORDING_SERIES:
                result = R.drawable.ic_epg_replayability_recording_series;
                break;
            case RECORDING_CONFLICT:
                result = R.drawable.ic_epg_replayability_recording_conflict;
                break;
            case DOWNLOAD_EXPIRED:
                result = R.drawable.ic_download_expired;
                break;
            default:
                result = 0;
                break;
        }

        return result;
    }

    /**
     * Returns the main bottom-bar icon for a section. getDrawableForCollapsedNavigationSection
     * returns the matching _unselected drawable for the same sections, so both must be extended
     * together. NOTIFICATIONS uses ic_pip_active instead of an icn_bottom_navbar drawable.
     * Unlisted sections return 0.
     */
    public static int getDrawableForNavigationSection( NavigationSection navigationSection )
    {
        int resId;
        switch ( navigationSection )
        {
            case HOME:
                resId = R.drawable.icn_bottom_navbar_home;
                break;
            case GUIDE:
                resId = R.drawable.icn_bottom_navbar_guide;
                break;
            case SHOWS:
                resId = R.drawable.icn_bottom_navbar_series;
                break;
            case MOVIES:
                resId = R.drawable.icn_bottom_navbar_movies;
                break;
            case RECORDINGS:
                resId = R.drawable.icn_bottom_navbar_recordings;
                break;
            case DOWNLOADS:
                resId = R.drawable.icn_bottom_navbar_download;
                break;
            case WATCHLIST:
                resId = R.drawable.icn_bottom_navbar_watchlist;
                break;
            case SETTINGS:
                resId = R.drawable.icn_bottom_navbar_settings;
                break;
            case DEBUG:
                resId = R.drawable.icn_bottom_navbar_debug;
                break;
            case PLATFORM_APPS:
                resId = R.drawable.icn_bottom_navbar_apps;
                break;
            case SIGN_IN:
                resId = R.drawable.icn_bottom_navbar_sign_in;
                break;
            case NOTIFICATIONS:
                resId = R.drawable.ic_pip_active;
                break;
            case OFFLINE:
                resId = R.drawable.icn_bottom_navbar_offline;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    /**
     * Collapsed counterpart: the same thirteen sections map to their _unselected drawables. The
     * case order differs from the other method, which has no effect in a switch.
     */
    public static int getDrawableForCollapsedNavigationSection( NavigationSection navigationSection )
    {
        int resId;
        switch ( navigationSection )
        {
            case HOME:
                resId = R.drawable.icn_bottom_navbar_home_unselected;
                break;
            case GUIDE:
                resId = R.drawable.icn_bottom_navbar_guide_unselected;
                break;
            case SHOWS:
                resId = R.drawable.icn_bottom_navbar_series_unselected;
                break;
            case MOVIES:
                resId = R.drawable.icn_bottom_navbar_movies_unselected;
                break;
            case RECORDINGS:
                resId = R.drawable.icn_bottom_navbar_recordings_unselected;
                break;
            case DOWNLOADS:
                resId = R.drawable.icn_bottom_navbar_download_unselected;
                break;
            case WATCHLIST:
                resId = R.drawable.icn_bottom_navbar_watchlist_unselected;
                break;
            case SETTINGS:
                resId = R.drawable.icn_bottom_navbar_settings_unselected;
                break;
            case DEBUG:
                resId = R.drawable.icn_bottom_navbar_debug_unselected;
                break;
            case PLATFORM_APPS:
                resId = R.drawable.icn_bottom_navbar_apps_unselected;
                break;
            case SIGN_IN:
                resId = R.drawable.icn_bottom_navbar_sign_in_unselected;
                break;
            case OFFLINE:
                resId = R.drawable.icn_bottom_navbar_offline_unselected;
                break;
            case NOTIFICATIONS:
                resId = R.drawable.ic_pip_active_unselected;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    /**
     * Chooses the view-all tile placeholder by flow panel item type. BANNER_ITEM gets a banner
     * drawable, and unlisted item types return 0.
     */
    public static int getViewAllResourceForItemType( FlowPanel.ItemType itemType )
    {
        int resId;
        switch ( itemType )
        {
            case CONTENT_ITEM_POSTER: // 2x3
                resId = R.drawable.ic_placeholder_view_all_2x3;
                break;
            case CONTENT_ITEM_SDTV: // 4x3
                resId = R.drawable.ic_placeholder_view_all_4x3;
                break;
            case CONTENT_ITEM_PERSON:
                resId = R.drawable.ic_placeholder_view_all_person;
                break;
            case BANNER_ITEM:
                resId = R.drawable.ic_placeholder_view_all_banner;
                break;
            default:
                resId = 0;
                break;
        }
        return resId;
    }

    /**
     * Returns ic_message_error for ERROR, OFFLINE and the two player limit states, and 0 for every
     * other placeholder image. A nonzero result therefore means one of those four error states.
     */
    public static int getPipErrorResourceForPagePlaceholderImage( PagePlaceholder.Image pagePlaceholderImage )
    {
        int resId;
        switch ( pagePlaceholderImage )
        {
            case ERROR:
            case OFFLINE:
            case PLAYER_ALREADY_STREAMING:
            case PLAYER_LIMIT_DEVICE:
                resId = R.drawable.ic_message_error;
                break;
            default:
                resId = 0;
        }
        return resId;
    }

    /**
     * NORMAL and CANCEL resolve to the same background selector through separate cases, so only
     * DESTRUCTIVE looks different. An unlisted style throws UnexpectedEnumValueException.
     */
    public static int getResourceForMetaButtonExStyle( MetaButtonStyle metaButtonStyle )
    {
        int result;

        switch ( metaButtonStyle )
        {
            case NORMAL:
                result = R.drawable.btn_normal_background_selector;
                break;
            case CANCEL:
                result = R.drawable.btn_normal_background_selector;
                break;
            case DESTRUCTIVE:
                result = R.drawable.btn_destructive_background_selector;
                break;
            default:
                throw new UnexpectedEnumValueException( metaButtonStyle );
        }
        return result;
    }

    /**
     * Returns 255 when supported and 30 otherwise. As a 0 to 255 alpha, 30 / 255 is about 0.12, so
     * an unsupported login action would be drawn at roughly twelve percent opacity.
     */
    public static int getAlphaForLoginMetaActionView( boolean supported )
    {
        if ( supported )
        {
            return 255;
        }
        else
        {
            return 30;
        }
    }

    /**
     * Supplies the loading and no-data placeholder drawables for card artwork from the ArtworkInfo
     * given at construction. The constructor dereferences artworkInfo, so null fails at once. It
     * also fixes isPoster, while the placeholder kind is read from artworkInfo on every call.
     * Unlisted placeholder kinds throw UnexpectedEnumValueException from both methods.
     */
    public static class CardPlaceHolderProvider_Foreground implements CardPlaceHolderProvider
    {
        /**
         * True only when the artwork ratio is RATIO_2x3, and computed once. It chooses between the
         * poster and 4x3 movie images in the no-data method only.
         */
        private final boolean isPoster;
        /**
         * Protected so the background subclass can switch on the same placeholder kind.
         */
        protected final ArtworkInfo artworkInfo;

        public CardPlaceHolderProvider_Foreground( ArtworkInfo artworkInfo )
        {
            this.artworkInfo = artworkInfo;
            this.isPoster = ( artworkInfo.getRatio() == ArtworkRatio.RATIO_2x3 );
        }

        /**
         * Loading images ignore the grey distinction: each kind and its _GREY variant share one
         * dark drawable. MOVIE does not consult isPoster and always gives
         * ic_placeholder_movie_dark. NONE, ICONIC, the channel kinds and the watch-on-TV kinds
         * return 0, meaning no loading image.
         */
        @Override
        public int provideLoadingImagePlaceHolderResource()
        {
            int resource;
            switch ( artworkInfo.getPlaceholder() )
            {
                case NONE:
                case ICONIC:
                case CHANNEL:
                case CHANNEL_GREY:
                case WATCH_ON_TV_BACKGROUND:
                case WATCH_ON_TV_BACKGROUND_GREY:
                    resource = 0;
                    break;
                case TV_SHOW:
                case TV_SHOW_GREY:
                    resource = R.drawable.ic_placeholder_tvshow_dark;
                    break;
                case MOVIE:
                case MOVIE_GREY:
                    resource = R.drawable.ic_placeholder_movie_dark;
                    break;
                case MOVIE_4x3:
                case MOVIE_4x3_GREY:
                    resource = R.drawable.ic_placeholder_movie_dark_4x3;
                    break;
                case PROVIDER:
                case LOGO:
                case LOGO_GREY:
                case PROVIDER_GREY:
                    resource = R.drawable.ic_placeholder_vod_provider_dark;
                    break;
                case CELEBRITY_PICTURE:
                    resource = R.drawable.ic_placeholder_person_dark;
                    break;
                // The integration test kinds return the same bg_integrationtest drawables here and
                // in the no-data method.
                case INTEGRATION_TEST_BLUE:
                    resource = R.drawable.bg_integrationtest_blue;
                    break;
                case INTEGRATION_TEST_GRAY:
                    resource = R.drawable.bg_integrationtest_gray;
                    break;
                case INTEGRATION_TEST_GREEN:
                    resource = R.drawable.bg_integrationtest_green;
                    break;
                case INTEGRATION_TEST_YELLOW:
                    resource = R.drawable.bg_integrationtest_yellow;
                    break;
                case INTEGRATION_TEST_RED:
                    resource = R.drawable.bg_integrationtest_red;
                    break;
                default:
                    throw new UnexpectedEnumValueException( artworkInfo.getPlaceholder() );
            }
            return resource;
        }

        /**
         * No-data images keep the grey distinction that the loading method drops. TV_SHOW gives
         * ic_placeholder_tvshow, and TV_SHOW_GREY gives ic_placeholder_tvshow_disabled.
         */
        @Override
        public int provideNoDataImagePlaceHolderResource()
        {
            int resource;
            switch ( artworkInfo.getPlaceholder() )
            {
                case NONE:
                case ICONIC:
                case CHANNEL:
                case CHANNEL_GREY:
                case WATCH_ON_TV_BACKGROUND:
                case WATCH_ON_TV_BACKGROUND_GREY:
                    resource = 0;
                    break;
                case TV_SHOW:
                    resource = R.drawable.ic_placeholder_tvshow;
                    break;
                case TV_SHOW_GREY:
                    resource = R.drawable.ic_placeholder_tvshow_disabled;
                    break;
                // Artwork with ratio RATIO_2x3 and placeholder MOVIE returns ic_placeholder_movie.
                // The same placeholder with any other ratio returns ic_placeholder_movie_4x3.
                // MOVIE_4x3 below ignores isPoster.
                case MOVIE:
                    resource = isPoster ? R.drawable.ic_placeholder_movie : R.drawable.ic_placeholder_movie_4x3;
                    break;
                case MOVIE_GREY:
                    resource = isPoster ? R.drawable.ic_placeholder_movie_disabled : R.drawable.ic_placeholder_movie_disabled_4x3;
                    break;
                case MOVIE_4x3:
                    resource = R.drawable.ic_placeholder_movie_4x3;
                    break;
                case MOVIE_4x3_GREY:
                    resource = R.drawable.ic_placeholder_movie_disabled_4x3;
                    break;
                case PROVIDER:
                case LOGO:
                    resource = R.drawable.ic_placeholder_vod_provider;
                    break;
                // The grey provider and logo kinds reuse the dark provider drawable, which the
                // loading method also returns for the non-grey kinds.
                case PROVIDER_GREY:
                case LOGO_GREY:
                    resource = R.drawable.ic_placeholder_vod_provider_dark;
                    break;
                case CELEBRITY_PICTURE:
                    resource = R.drawable.ic_placeholder_person;
                    break;
                case INTEGRATION_TEST_BLUE:
                    resource = R.drawable.bg_integrationtest_blue;
                    break;
                case INTEGRATION_TEST_GRAY:
                    resource = R.drawable.bg_integrationtest_gray;
                    break;
                case INTEGRATION_TEST_GREEN:
                    resource = R.drawable.bg_integrationtest_green;
                    break;
                case INTEGRATION_TEST_YELLOW:
                    resource = R.drawable.bg_integrationtest_yellow;
                    break;
                case INTEGRATION_TEST_RED:
                    resource = R.drawable.bg_integrationtest_red;
                    break;
                default:
                    throw new UnexpectedEnumValueException( artworkInfo.getPlaceholder() );
            }
            return resource;
        }
    }

    /**
     * Changes only the movie, celebrity and channel kinds and sends every other placeholder to the
     * foreground implementation through each switch's default. Where the foreground returns 0 for
     * CHANNEL and CHANNEL_GREY, this class returns channel drawables. It overrides only the two
     * methods, so artworkInfo and isPoster are still set by the parent constructor.
     */
    public static class CardPlaceHolderProvider_Background extends CardPlaceHolderProvider_Foreground
    {
        public CardPlaceHolderProvider_Background( ArtworkInfo artworkInfo )
        {
            super( artworkInfo );
        }

        @Override
        public int provideLoadingImagePlaceHolderResource()
        {
            int resource;
            switch ( artworkInfo.getPlaceholder() )
            {
                // While loading, MOVIE, MOVIE_GREY and CELEBRITY_PICTURE all use the dark card
                // background. MOVIE_4x3 is not listed, so it still gets the foreground's
                // ic_placeholder_movie_dark_4x3.
                case MOVIE:
                case MOVIE_GREY:
                case CELEBRITY_PICTURE:
                    resource = R.drawable.ic_placeholder_card_background_dark;
                    break;
                case CHANNEL:
                    resource = R.drawable.ic_placeholder_channel;
                    break;
                case CHANNEL_GREY:
                    resource = R.drawable.ic_placeholder_channel_dark;
                    break;
                // Calling super keeps the foreground mapping for every other kind, including its
                // exception for unlisted kinds. Without this default, resource would not be
                // definitely assigned and the method would not compile.
                default:
                    resource = super.provideLoadingImagePlaceHolderResource();
                    break;
            }
            return resource;
        }

        @Override
        public int provideNoDataImagePlaceHolderResource()
        {
            int resource;
            switch ( artworkInfo.getPlaceholder() )
            {
                // With no data, MOVIE and CELEBRITY_PICTURE get the normal card background and
                // only MOVIE_GREY gets the dark one, unlike the loading state where all three are
                // dark. isPoster is not consulted here, so poster MOVIE artwork also gets the card
                // background.
                case MOVIE:
                case CELEBRITY_PICTURE:
                    resource = R.drawable.ic_placeholder_card_background;
                    break;
                case MOVIE_GREY:
                    resource = R.drawable.ic_placeholder_card_background_dark;
                    break;
                // The channel kinds give the same drawables as in the loading method, so a channel
                // card looks the same while loading and when data is missing.
                case CHANNEL:
                    resource = R.drawable.ic_placeholder_channel;
                    break;
                case CHANNEL_GREY:
                    resource = R.drawable.ic_placeholder_channel_dark;
                    break;
                default:
                    resource = super.provideNoDataImagePlaceHolderResource();
                    break;
            }
            return resource;
        }
    }
}
