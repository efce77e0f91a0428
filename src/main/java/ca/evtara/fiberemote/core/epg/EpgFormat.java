/*
 * Lists the two EPG display formats, grid and list. Each format carries a localized title,
 * subtitle and hint. The getters resolve the localized strings with get() on every call instead of
 * storing the text.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

/**
 * The display format of the EPG.
 */
public enum EpgFormat {
    /**
     * A "grid" or "tabled" view of the EPG.
     */
    GRID(CoreLocalizedStrings.EPG_FORMAT_GRID_TITLE, CoreLocalizedStrings.EPG_FORMAT_GRID_SUBTITLE, CoreLocalizedStrings.EPG_FORMAT_GRID_HINT),
    /**
     * A "vertical list" view of the EPG.
     */
    LIST(CoreLocalizedStrings.EPG_FORMAT_LIST_TITLE, CoreLocalizedStrings.EPG_FORMAT_LIST_SUBTITLE, CoreLocalizedStrings.EPG_FORMAT_LIST_HINT);

    private final LocalizedString displayTitle;
    private final LocalizedString displaySubtitle;
    private final LocalizedString displayHint;

    EpgFormat(final LocalizedString displayTitle, final LocalizedString displaySubtitle, final LocalizedString displayHint) {
        this.displayTitle = displayTitle;
        this.displaySubtitle = displaySubtitle;
        this.displayHint = displayHint;
    }

    public String getDisplayTitle() {
        return displayTitle.get();
    }

    public String getDisplaySubtitle() {
        return displaySubtitle.get();
    }

    public String getDisplayHint() {
        return displayHint.get();
    }
}
