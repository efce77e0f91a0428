/*
 * Describes what a page shows instead of its content: an image kind, texts, a button, a hint
 * label, a support URL and a background image flow requested at a pixel size. The interface
 * extends Serializable, so placeholders may be serialized along with their state.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.placeholder;

import ca.evtara.fiberemote.core.dynamic.ui.MetaButton;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.io.Serializable;

public interface PagePlaceholder extends Serializable
{
    /**
     * The caller passes the target size in pixels; the result is an observable rather than a fixed
     * image.
     */
    SCRATCHObservable<ImageFlow> getBackgroundImageFlow(final int widthInPixels, final int heightInPixels);

    Image getImage();

    String getTitle();

    String getDescription();

    String getAccessibilityDescription();

    MetaButton getButton();

    MetaLabel getHintLabel();

    String getSupportUrl();

    /**
     * Selects which illustration to show; PagePlaceholderUtil treats NONE as having no image when
     * it decides visibility.
     */
    enum Image
    {
        NONE,
        ERROR,
        ITEMS_FILTERED_OUT,
        NO_RECORDED_RECORDINGS,
        NO_SCHEDULED_RECORDINGS,
        NO_DOWNLOADED_VOD,
        NO_SEARCH_RESULT,
        PAIRING_DEVICE,
        PARENTAL_CONTROL_LOCK,
        PLAYER_ALREADY_STREAMING,
        PLAYER_LIMIT_DEVICE,
        READY_TO_CAST,
        SEARCH,
        WATCHLIST,
        NO_FAVORITES,
        NO_REMINDERS,
        NOT_SUBSCRIBED,
        OFFLINE,
        APP_CHANNEL
    }
}
