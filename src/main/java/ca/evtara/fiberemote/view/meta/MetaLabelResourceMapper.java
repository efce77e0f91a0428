/*
 * Maps each handled MetaLabel.Image value to a drawable resource id with one static switch. The
 * cases cover availability badges, storage legend swatches, and critic, audience and Cinoche
 * rating icons. Several values share a drawable, either by stacking cases above one return or by
 * repeating the same constant, and unhandled values give 0.
 */
package ca.evtara.fiberemote.view.meta;

import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.virginmobile.tv.android.R;

public class MetaLabelResourceMapper
{
    /**
     * A null image throws NullPointerException at the switch. Each case returns directly, so no
     * case runs into the next one except the paired labels stacked above a single return.
     */
    public static int mapResource(MetaLabel.Image image)
    {
        switch (image)
        {
            case ICON_CARD_SD_NOTIFICATION:
                return R.drawable.ic_source_sd_notification_panel;
            case ICON_CARD_RENTAL_EXPIRATION:
                return R.drawable.card_ic_rental_expiration;
            case AVAILABILITY_HOME_ONLY:
                return R.drawable.card_icn_availability_home;
            case AVAILABILITY_TV_ONLY:
                return R.drawable.card_icn_availability_tv;
            case AVAILABILITY_WIFI_ONLY:
                return R.drawable.card_icn_availability_wifi;
            case AVAILABILITY_MOBILE_ONLY:
                return R.drawable.card_icn_availability_mobile;
            // Stacked labels: an nPVR success and a finished download both show the same success
            // badge.
            case AVAILABILITY_NPVR_SUCCESS:
            case AVAILABILITY_DOWNLOADED:
                return R.drawable.card_icn_availability_success;
            case AVAILABILITY_TIMESHIFT:
                return R.drawable.card_icn_availability_timeshift;
            // EXTERNAL_APP is stacked with the nPVR warning, so it shows the warning badge and not
            // an icon of its own.
            case AVAILABILITY_NPVR_WARNING:
            case EXTERNAL_APP:
                return R.drawable.card_icn_availability_warning;
            case AVAILABILITY_EXPIRED:
                return R.drawable.ic_download_expired;
            case AVAILABILITY_REMOVED_FROM_NPVR:
            case AVAILABILITY_DOWNLOAD_IN_ERROR_NPVR_EXPIRED:
                return R.drawable.card_icn_availability_npvr_deleted;
            case AVAILABILITY_WATCH_WINDOW:
                return R.drawable.card_icn_availability_watch_window;
            // Custom-hardware-only availability returns the same drawable as TV-only, so the two
            // look identical on screen.
            case AVAILABILITY_CUSTOM_HARDWARE_ONLY:
                return R.drawable.card_icn_availability_tv;
            case ICON_WARNING:
                return R.drawable.ic_message_warning;
            case USED_SPACE_LEGEND:
                return R.drawable.used_space_legend;
            case FREE_SPACE_LEGEND:
                return R.drawable.free_space_legend;
            case APP_SPACE_LEGEND:
                return R.drawable.app_space_legend;
            case ROTTEN_TOMATOES_CRITIC_FRESH:
                return R.drawable.rotten_tomatoes_fresh;
            case ROTTEN_TOMATOES_CRITIC_CERTIFIED_FRESH:
                return R.drawable.rotten_tomatoes_certified_fresh;
            case ROTTEN_TOMATOES_CRITIC_ROTTEN:
                return R.drawable.rotten_tomatoes_splat;
            case ROTTEN_TOMATOES_AUDIENCE_POSITIVE:
                return R.drawable.rotten_tomatoes_popcorn;
            case ROTTEN_TOMATOES_AUDIENCE_NEGATIVE:
                return R.drawable.rotten_tomatoes_popcorn_spilled;
            // Eleven score constants, from 0 to 100 in steps of ten, each pick their own star
            // drawable. For example, CINOCHE_SCORE_50 returns cinoche_star_50.
            case CINOCHE_SCORE_0:
                return R.drawable.cinoche_star_0;
            case CINOCHE_SCORE_10:
                return R.drawable.cinoche_star_10;
            case CINOCHE_SCORE_20:
                return R.drawable.cinoche_star_20;
            case CINOCHE_SCORE_30:
                return R.drawable.cinoche_star_30;
            case CINOCHE_SCORE_40:
                return R.drawable.cinoche_star_40;
            case CINOCHE_SCORE_50:
                return R.drawable.cinoche_star_50;
            case CINOCHE_SCORE_60:
                return R.drawable.cinoche_star_60;
            case CINOCHE_SCORE_70:
                return R.drawable.cinoche_star_70;
            case CINOCHE_SCORE_80:
                return R.drawable.cinoche_star_80;
            case CINOCHE_SCORE_90:
                return R.drawable.cinoche_star_90;
            case CINOCHE_SCORE_100:
                return R.drawable.cinoche_star_100;
            case CINOCHE_SCORE_LOGO:
                return R.drawable.cinoche_logo;
            case AVAILABILITY_SUBSCRIBE_CALL_US:
                return R.drawable.card_icn_callus;
            case CARD_PURCHASE_ON_STB:
                return R.drawable.card_icn_purchase_on_stb;
            case WATCHABLE_DEVICE_RECEIVER_STANDBY:
                return 2131232102;
            // Unhandled values return 0, which Android never uses as a real resource id.
            default:
                return 0;
        }
    }
}
