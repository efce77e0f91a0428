/*
 * Declares a text label for the view layer: observable text, a style from a fixed list of card,
 * promotional and schedule styles, and an optional image. Each Image constant records the places
 * it may appear as a set of ImageLocationAvailability values, fixed once when the enum is
 * initialised. Code that fills a given slot can check image.imageAvailability().contains(location)
 * before using an image there. For example, NONE is declared for both CARD_ADDITIONAL_MESSAGE and
 * REVIEW, and ICON_WARNING only for CARD_ADDITIONAL_MESSAGE. The legend constants, such as
 * USED_SPACE_LEGEND, pass no location at all.
 */
package ca.evtara.fiberemote.core.dynamic.ui;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.Set;

public interface MetaLabel extends MetaView
{
    public enum Style
    {
        NONE,
        CARD_TITLE,
        CARD_BADGE_HIGHLIGHTED,
        CARD_BADGE,
        CARD_CRITICS_SCORE,
        CARD_MESSAGE_TITLE,
        CARD_MESSAGE,
        CARD_DETAIL,
        PROMOTIONAL_TITLE,
        PROMOTIONAL_DESCRIPTION,
        SCHEDULE_ITEM_DETAIL_TITLE,
        SCHEDULE_ITEM_DETAIL_SUBTITLE
    }
    
    /**
     * These are the two slots an Image can be declared for. A constant may list one, both or
     * neither of them.
     */
    public enum ImageLocationAvailability
    {
        CARD_ADDITIONAL_MESSAGE,
        REVIEW
    }

    public enum Image 
    {
        /**
         * The arguments list every location where the constant is allowed, and the order they are
         * given in does not matter. The critic, audience and score images name only REVIEW.
         */
        NONE(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE, ImageLocationAvailability.REVIEW),
        ICON_WARNING(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        USED_SPACE_LEGEND,
        APP_SPACE_LEGEND,
        FREE_SPACE_LEGEND,
        WATCHABLE_DEVICE_RECEIVER_STANDBY,
        ICON_CARD_SD_NOTIFICATION(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        ICON_CARD_RENTAL_EXPIRATION(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_TIMESHIFT(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_TV_ONLY(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_CUSTOM_HARDWARE_ONLY(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_HOME_ONLY(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_WIFI_ONLY(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_MOBILE_ONLY(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_NPVR_SUCCESS(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_NPVR_WARNING(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_REMOVED_FROM_NPVR(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_DOWNLOADED(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_DOWNLOAD_IN_ERROR_NPVR_EXPIRED(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_SUBSCRIBE_CALL_US(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_WATCH_WINDOW(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        AVAILABILITY_EXPIRED(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        EXTERNAL_APP(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        CARD_PURCHASE_ON_STB(ImageLocationAvailability.CARD_ADDITIONAL_MESSAGE),
        ROTTEN_TOMATOES_CRITIC_FRESH(ImageLocationAvailability.REVIEW),
        ROTTEN_TOMATOES_CRITIC_CERTIFIED_FRESH(ImageLocationAvailability.REVIEW),
        ROTTEN_TOMATOES_CRITIC_ROTTEN(ImageLocationAvailability.REVIEW),
        ROTTEN_TOMATOES_AUDIENCE_POSITIVE(ImageLocationAvailability.REVIEW),
        ROTTEN_TOMATOES_AUDIENCE_NEGATIVE(ImageLocationAvailability.REVIEW),
        CINOCHE_SCORE_LOGO(ImageLocationAvailability.REVIEW),
        CINOCHE_SCORE_0(ImageLocationAvailability.REVIEW),
        CINOCHE_SCORE_10(ImageLocationAvailability.REVIEW),
        CINOCHE_SCORE_20(ImageLocationAvailability.REVIEW),
        CINOCHE_SCORE_30(ImageLocationAvailability.REVIEW),
        CINOCHE_SCORE_40(ImageLocationAvailability.REVIEW),
        CINOCHE_SCORE_50(ImageLocationAvailability.REVIEW),
        CINOCHE_SCORE_60(ImageLocationAvailability.REVIEW),
        CINOCHE_SCORE_70(ImageLocationAvailability.REVIEW),
        CINOCHE_SCORE_80(ImageLocationAvailability.REVIEW),
        CINOCHE_SCORE_90(ImageLocationAvailability.REVIEW),
        CINOCHE_SCORE_100(ImageLocationAvailability.REVIEW);
        
        /**
         * Holds the locations where this image is allowed. It is set once per constant in the
         * constructor and never reassigned.
         */
        private final Set<ImageLocationAvailability> imageLocationAvailability;
        
        /**
         * Runs once for each constant while the enum is initialised. For a constant declared
         * without arguments, such as WATCHABLE_DEVICE_RECEIVER_STANDBY, the varargs array is
         * empty.
         */
        private Image(ImageLocationAvailability... availabilitys)
        {
            imageLocationAvailability = TiCollectionsUtils.setOf(availabilitys);
        }
        
        /**
         * Returns the same set instance built in the constructor on every call, not a new copy.
         */
        public Set<ImageLocationAvailability> imageAvailability()
        {
            return imageLocationAvailability;
        }
    };
    
    /**
     * Text, style and image are separate observables, so each one can change without the other two
     * re-emitting.
     */
    public SCRATCHObservable<String> text();
    public SCRATCHObservable<Style> style();
    public SCRATCHObservable<Image> image();
}
