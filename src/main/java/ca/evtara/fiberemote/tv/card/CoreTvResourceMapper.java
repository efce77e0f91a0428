/*
 * Translates values from the TV core (Cinoche scores, guide schedule background states, settings
 * artwork, settings images and settings colours) into Android resource identifiers from R, so
 * views can turn them into drawables or colours. Each mapping is a stateless static switch, and
 * callers can use them in any order. Unmatched input yields a fallback id, 0 in most methods and
 * -1 for the schedule background. The nested provider chooses loading placeholders for card
 * artwork and hands unknown kinds to its parent class.
 */
package ca.evtara.fiberemote.tv.card;

import ca.evtara.fiberemote.core.artwork.ArtworkInfo;
import ca.evtara.fiberemote.core.epg.EpgScheduleBackgroundType;
import ca.evtara.fiberemote.core.settings.tv.TvSetting;
import ca.evtara.fiberemote.core.settings.tv.TvSettingsController;
import ca.evtara.fiberemote.core.vod.entity.CinocheScore;
import ca.evtara.fiberemote.util.CoreResourceMapper;
import ca.virginmobile.tv.android.R;

/**
 * Holds no fields; every public member is a static lookup or a nested type, so no instance is
 * needed to use it.
 */
public class CoreTvResourceMapper extends CoreResourceMapper
{
    /**
     * Chooses one of eleven star drawables for a score on a 0 to 10 scale, with steps of ten in
     * the drawable names.
     */
    public static int getResourceForCinocheScore(CinocheScore cinocheScore)
    {
        // A missing score maps to 0, the id that refers to no resource, so the caller can leave
        // the image empty instead of failing.
        if (cinocheScore == null)
        {
            return 0;
        }
        // The score is multiplied by ten to get the drawable suffix: a score of 7 returns
        // cinoche_star_70 and 0 returns cinoche_star_0.
        switch (cinocheScore.getScoreOfOneToTen())
        {
            case 0:
                return R.drawable.cinoche_star_0;
            case 1:
                return R.drawable.cinoche_star_10;
            case 2:
                return R.drawable.cinoche_star_20;
            case 3:
                return R.drawable.cinoche_star_30;
            case 4:
                return R.drawable.cinoche_star_40;
            case 5:
                return R.drawable.cinoche_star_50;
            case 6:
                return R.drawable.cinoche_star_60;
            case 7:
                return R.drawable.cinoche_star_70;
            case 8:
                return R.drawable.cinoche_star_80;
            case 9:
                return R.drawable.cinoche_star_90;
            case 10:
                return R.drawable.cinoche_star_100;
            // Scores below 0 or above 10, such as 11, get 0 like a null score does.
            default:
                return 0;
        }
    }


    /**
     * Picks the selector drawable behind a guide schedule cell from its airing and playability
     * state; the progress variants have their own drawables, separate from the plain on-now
     * backgrounds.
     */
    public static int getResourceForEpgScheduleItemBackground(EpgScheduleBackgroundType epgScheduleItemBackground)
    {
        // Switching on a null enum throws NullPointerException, so the caller must pass a non-null
        // type.
        switch(epgScheduleItemBackground)
        {
            case DEFAULT:
                return R.drawable.epg_schedule_item_background_normal_selector;

            // Having no airing and not being playable share the same not-available background.
            case NO_AIRING:
            case NOT_PLAYABLE:
                return R.drawable.epg_schedule_item_background_not_available_selector;

            case ON_NOW_PLAYABLE:
                return R.drawable.epg_schedule_item_background_on_now_selector;

            case ON_NOW_NOT_PLAYABLE:
                return R.drawable.epg_schedule_item_background_on_now_not_available_selector;

            case ON_NOW_PLAYABLE_PROGRESS:
                return R.drawable.epg_schedule_item_progress_on_now_selector;

            case ON_NOW_NOT_PLAYABLE_PROGRESS:
                return R.drawable.epg_schedule_item_progress_on_now_not_available_selector;
        }
        // Reached only for enum constants not listed above; this method signals that case with -1,
        // unlike the 0 used by the other lookups here.
        return -1;
    }

    /**
     * Maps the artwork of a settings controller entry to its icon, reusing the same drawables as
     * the matching names in getResourceForTvSettingImage so a setting looks the same in both
     * places.
     */
    public static int getResourceForTvSettingsControllerArtwork(TvSettingsController.Artwork artwork)
    {
        switch (artwork)
        {
            case TV_ACCOUNT:
                return R.drawable.ic_tv_settings_tv_account;
            case SELECT_RECEIVER:
                return R.drawable.ic_settings_select_receiver;
            case MANAGE_DEVICES:
                return R.drawable.ic_tv_settings_manage_devices;
            case STREAMING:
                return R.drawable.ic_tv_settings_streaming;
            // Guide filters and guide format share one icon.
            case GUIDE_FILTERS:
            case GUIDE_FORMAT:
                return R.drawable.ic_tv_settings_guide_filters;
            case CANADIAN_CLASSIFICATIONS:
                return R.drawable.ic_tv_settings_canadian_classifications;
            case PARENTAL_ADVISORIES:
                return R.drawable.ic_tv_settings_parental_advisories;
            case DIAGNOSTIC:
                return R.drawable.ic_tv_settings_diagnostic;
            case LICENCES:
                return R.drawable.ic_tv_settings_licenses;
            case PERSONALIZED_RECOMMENDATIONS:
                return R.drawable.ic_tv_settings_personalized_recommendations;
            case PICTURE_IN_PICTURE:
                return R.drawable.ic_tv_settings_pip;
            case PLAYER_CONTROLS:
                return R.drawable.tv_settings_player_controls;
            case CRAVE:
                return R.drawable.ic_tv_settings_crave;
            case LOCK_PURCHASES:
                return R.drawable.ic_tv_settings_lock_purchases;
        }
        // Constants without a case, and any added to the enum later, get 0 so no icon is shown; a
        // null artwork throws before this point.
        return 0;
    }

    /**
     * Maps a settings row image to its drawable, covering status icons, toggles that have separate
     * on and off icons, and section icons.
     */
    public static int getResourceForTvSettingImage(TvSetting.Image image)
    {
        switch (image)
        {
            // A selected row and a checked checkmark both show the same check icon.
            case SELECTED:
            case CHECKMARK_CHECKED:
                return R.drawable.ic_check;
            case DELETE:
                return R.drawable.ic_delete;
            case ERROR:
                return R.drawable.ic_tv_settings_diagnostic_error;
            case WARNING:
                return R.drawable.ic_tv_settings_diagnostic_warning;
            case SUCCESS:
                return R.drawable.ic_tv_settings_diagnostic_success;
            case OS_SETTINGS:
                return R.drawable.ic_tv_settings_select_os_settings;
            case OS_ADVANCED_SETTINGS:
                return R.drawable.ic_tv_settings_select_advanced_os_settings;
            case VOLUME_CONTROL:
                return R.drawable.ic_tv_settings_volume_control;
            case SURROUND_SOUND_ON:
                return R.drawable.ic_tv_settings_surround_sound_on;
            case SURROUND_SOUND_OFF:
                return R.drawable.ic_tv_settings_surround_sound_off;
            case UNIVERSAL_REMOTE_SETUP:
                return R.drawable.ic_tv_settings_universal_remote_setup;
            case MERLIN_REMOTE_SETUP:
                return R.drawable.ic_tv_settings_7802_remote_setup;
            case SELECT_TV_ACCOUNT:
                return R.drawable.ic_tv_settings_select_tv_account;
            case TV_ACCOUNT:
                return R.drawable.ic_tv_settings_tv_account;
            case SELECT_RECEIVER:
                return R.drawable.ic_settings_select_receiver;
            case MANAGE_DEVICES:
                return R.drawable.ic_tv_settings_manage_devices;
            case STREAMING:
                return R.drawable.ic_tv_settings_streaming;
            case PICTURE_IN_PICTURE:
                return R.drawable.ic_tv_settings_pip;
            case PLAYER_CONTROLS:
                return R.drawable.tv_settings_player_controls;
            case CRAVE:
                return R.drawable.ic_tv_settings_crave;
            case GUIDE_FILTERS:
            case GUIDE_FORMAT:
                return R.drawable.ic_tv_settings_guide_filters;
            case AVAILABILITY_FILTERS:
                return R.drawable.ic_tv_settings_availability_filters;
            case MANAGE_FAVORITES:
                return R.drawable.ic_tv_settings_manage_favorites;
            case PERSONALIZED_RECOMMENDATIONS:
                return R.drawable.ic_tv_settings_personalized_recommendations;
            case LOCK_PURCHASES:
                return R.drawable.ic_tv_settings_lock_purchases;
            case CANADIAN_CLASSIFICATIONS:
                return R.drawable.ic_tv_settings_canadian_classifications;
            case PARENTAL_ADVISORIES:
                return R.drawable.ic_tv_settings_parental_advisories;
            case SET_PIN:
                return R.drawable.ic_tv_settings_set_pin;
            case CLOSED_CAPTIONING_OFF:
                return R.drawable.ic_tv_settings_closed_captions_off;
            case CLOSED_CAPTIONING_ON:
                return R.drawable.ic_tv_settings_closed_captions_on;
            case DESCRIPTIVE_VIDEO_OFF:
                return R.drawable.ic_tv_settings_descriptive_video_off;
            case DESCRIPTIVE_VIDEO_ON:
                return R.drawable.ic_tv_settings_descriptive_video_on;
            case CLEAR_HISTORY:
                return R.drawable.ic_settings_clear_history;
            case LEGAL_PRIVACY:
                return R.drawable.ic_tv_settings_legal_and_privacy;
            case GET_HELP:
                return R.drawable.ic_tv_settings_get_help;
            case DIAGNOSTIC:
                return R.drawable.ic_tv_settings_diagnostic;
            case LICENSES:
                return R.drawable.ic_tv_settings_licenses;
            case LOG_OUT:
                return R.drawable.ic_tv_settings_logout;
        }
        // Any image not matched above gets 0, meaning no icon.
        return 0;
    }

    /**
     * Only the OS settings entry has its own background colour; every other colour value shares
     * the default.
     */
    public static int getColorResourceForTvSettingBackground(TvSetting.Color color)
    {
        switch (color)
        {
            case OS_SETTINGS:
                return R.color.tv_settings_os_background;
            // Catches every other constant, including ones added later, so this method never falls
            // back to 0; only a null argument fails, by throwing.
            default:
                return R.color.tv_settings_background;
        }
    }

    /**
     * Card placeholder provider for TV that overrides only the loading image and keeps the rest of
     * the parent's behaviour.
     */
    public static class CardTvPlaceHolderProvider extends CardPlaceHolderProvider_Foreground
    {

        public CardTvPlaceHolderProvider(ArtworkInfo artworkInfo)
        {
            super(artworkInfo);
        }

        @Override
        public int provideLoadingImagePlaceHolderResource()
        {
            // artworkInfo comes from the parent constructor, so it is expected to be set before
            // this is called.
            switch (artworkInfo.getPlaceholder())
            {
                case NONE:
                    // NONE returns a colour resource rather than a drawable, so nothing is drawn
                    // while the artwork loads.
                    return R.color.transparent;
                case CHANNEL:
                    return R.drawable.ic_placeholder_card_background;
                case CHANNEL_GREY:
                    return R.drawable.ic_placeholder_card_background_dark;
                // Other placeholder kinds fall back to the parent's choice.
                default: return super.provideLoadingImagePlaceHolderResource();
            }
        }
    }
}
