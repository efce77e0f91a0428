/*
 * Maps card buttons and card status labels to Android resources for drawing them: icon drawables,
 * tint colors, label text, label colors and a rounded label background. Each method is static and
 * chooses its result with a switch on an enum. Label methods take a null label and return
 * transparent or empty values. getTopLabelBackground composes getTopLabelBackgroundColor with a
 * new GradientDrawable.
 */
package ca.evtara.fiberemote.card;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.cardbutton.CardButton;
import ca.virginmobile.tv.android.R;

public class CardHelper {
    /**
     * Returns a drawable resource id for the button's type; several types share play_on_device
     * (DOWNLOAD_RESUME, DOWNLOAD_NOT_FOUND_ON_DEVICE, PLAY_ON_DEVICE, PURCHASE_PPV_EVENT).
     */
    public static int getButtonIconResId(CardButton cardButton) {
        switch (cardButton.getType()) {
            case FAVORITE:
                return R.drawable.ic_favorite;
            case REMOVE_FAVORITE:
                return R.drawable.ic_favorite_remove;
            case DOWNLOAD_START:
                return R.drawable.ic_download;
            case DOWNLOAD_PAUSE:
                return R.drawable.media_player_pause;
            case DOWNLOAD_CANCEL:
                return R.drawable.ic_downloading;
            case DOWNLOAD_RESUME:
                return R.drawable.play_on_device;
            case DOWNLOAD_NOT_FOUND_ON_DEVICE:
                return R.drawable.play_on_device;
            case UNLOCK:
                return R.drawable.ic_unlock;
            case INFO:
               return R.drawable.ic_info;
            case WATCHLIST:
                return R.drawable.ic_watchlist;
            case REMOVE_FROM_WATCHLIST:
                return R.drawable.ic_watchlist_selected;
            case RECORD_SERIES:
                return R.drawable.ic_rec_series;
            case DELETE:
                return R.drawable.ic_delete;
            case RECORD:
                return R.drawable.ic_rec;
            case RECORD_SETTINGS:
                return R.drawable.ic_rec_settings;
            case WATCH_ON_TV:
                return R.drawable.ic_tv;
            case REMINDER:
                return R.drawable.ic_reminder;
            case REMOVE_REMINDER:
                return R.drawable.ic_reminder_selected;
            case PLAY_ON_DEVICE:
            case PURCHASE_PPV_EVENT:
                return R.drawable.play_on_device;
            case SUBSCRIBE:
                return R.drawable.ic_subscribe;

        }
        // Types not listed above fall through to 0, which Android treats as no resource, so
        // callers must handle a zero id.
        return 0;
    }

    /**
     * RECORD_SERIES, RECORD and RECORD_SETTINGS get a transparent tint; every other type,
     * including unknown ones, gets the shared selector tint.
     */
    public static int getButtonTintResId(CardButton cardButton) {
        switch (cardButton.getType()) {
            case RECORD_SERIES:
            case RECORD:
            case RECORD_SETTINGS:
                return R.color.transparent;
        }
        return R.color.card_button_image_tint_selector;
    }

    public static String getTopLabelText(CardStatusLabel cardStatusLabel) {
        // A missing label yields an empty string rather than null, so callers can set it on a
        // TextView directly.
        if (cardStatusLabel == null) {
            return "";
        }

        return cardStatusLabel.getLocalizedString().get();
    }

    /**
     * Returns a color resource id, not a resolved color; getTopLabelBackground resolves it. Null
     * and unlisted labels get transparent, for example IN_CONFLICT gives the conflict color and an
     * unlisted label gives transparent.
     */
    public static int getTopLabelBackgroundColor(CardStatusLabel cardStatusLabel) {
        if (cardStatusLabel == null) {
            return R.color.transparent;
        }

        switch (cardStatusLabel) {
            case NOT_SUBSCRIBED:
            case PPV_RENTED:
            case PPV_RENTAL_AVAILABLE:
            case PPV_RENTAL_NOT_AVAILABLE:
            case PPV_RENTAL_NOT_AVAILABLE_YET:
            case TVOD_RENTED:
            case TVOD_PURCHASED:
            case TVOD_PRE_ORDER:
            case TVOD_PRE_ORDERED:
            case MOBILE_TV_USAGE:
            case DELETING:
            case DOWNLOADED:
            case DOWNLOADING:
            case RENEWING_LICENSE:
            case PAUSED:
            case CANCELED:
            case IN_DOWNLOAD_QUEUE:
                return R.color.card_top_label_mobile_tv_usage;
            case NOT_FOUND:
            case IN_ERROR_DELETING:
            case RECORDING:
            case RECORDING_SERIES:
            case RECORDING_EPISODE:
            case RECORDED:
            case PVR_IS_OFFLINE:
            case REMOVED_FROM_PVR:
                return R.color.card_top_label_recording;
            case IN_CONFLICT:
                return R.color.card_top_label_conflict;
            case EXPIRED:
            case SKIP_REASON_DUPLICATED_EVENT:
            case SKIP_REASON_EVENT_EXISTS_IN_PVR:
                return R.color.card_top_label_expired;
            case NOT_SUBSCRIBED_CALL_US:
            case NOT_SUBSCRIBED_CALL_US_GUEST:
                return R.color.card_top_label_unsubscribed;
        }
        return R.color.transparent;
    }

    /**
     * Unlike the background method, this resolves the color through the context and returns an
     * ARGB value. Its grouping differs from the background's: NOT_FOUND has a recording background
     * but gets the mobile-TV-usage text color, and TVOD_PRE_ORDER has a mobile-TV-usage background
     * but falls to the default text color.
     */
    public static int getTopLabelTextColor(Context context, CardStatusLabel cardStatusLabel) {
        if (cardStatusLabel == null) {
            return ContextCompat.getColor(context, R.color.transparent);
        }

        switch (cardStatusLabel) {
            case NOT_SUBSCRIBED:
            case NOT_FOUND:
            case IN_ERROR_DELETING:
            case PPV_RENTED:
            case PPV_RENTAL_AVAILABLE:
            case PPV_RENTAL_NOT_AVAILABLE:
            case PPV_RENTAL_NOT_AVAILABLE_YET:
            case DELETING:
            case TVOD_RENTED:
            case TVOD_PURCHASED:
            case DOWNLOADED:
            case DOWNLOADING:
            case RENEWING_LICENSE:
            case PAUSED:
            case CANCELED:
            case IN_DOWNLOAD_QUEUE:
            case MOBILE_TV_USAGE:
                return ContextCompat.getColor(context, R.color.card_top_label_text_mobile_tv_usage);
            case NOT_SUBSCRIBED_CALL_US:
            case NOT_SUBSCRIBED_CALL_US_GUEST:
                return ContextCompat.getColor(context, R.color.card_top_label_text_unsubscribed);
        }
        return ContextCompat.getColor(context, R.color.card_top_label_text_default);
    }

    /**
     * Builds a new rectangle drawable on each call, filled with the label's background color; a
     * null label gives a fully transparent shape.
     */
    public static Drawable getTopLabelBackground(Context context, CardStatusLabel cardStatusLabel, int cornerRadius) {
        int bgColor = getTopLabelBackgroundColor(cardStatusLabel);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(ContextCompat.getColor(context, bgColor));
        // The int radius, in pixels, is widened to float; a radius of 0 gives square corners.
        gradientDrawable.setCornerRadius(cornerRadius);
        return gradientDrawable;
    }
}
