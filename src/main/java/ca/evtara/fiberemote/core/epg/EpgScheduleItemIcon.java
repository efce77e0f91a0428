/*
 * Lists the icons a schedule item can show, in two groups: availability icons and replayability
 * icons. Each constant carries a localized accessible description, and that description is turned
 * into text only when it is read.
 */
package ca.evtara.fiberemote.core.epg;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

public enum EpgScheduleItemIcon {
    /**
     * Both NONE constants map to the blank string, so an item with no icon gives blank accessible
     * text rather than null.
     */
    AVAILABILITY_NONE(TiCoreLocalizedStrings.BLANK),
    AVAILABILITY_WIFI(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_AVAILABILITY_WIFI),
    AVAILABILITY_WIFI_UNSUBSCRIBED(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_AVAILABILITY_WIFI_UNSUBSCRIBED),
    AVAILABILITY_HOME(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_AVAILABILITY_HOME),
    AVAILABILITY_HOME_UNSUBSCRIBED(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_AVAILABILITY_HOME_UNSUBSCRIBED),
    AVAILABILITY_STB(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_AVAILABILITY_STB),
    AVAILABILITY_STB_UNSUBSCRIBED(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_AVAILABILITY_STB_UNSUBSCRIBED),

    /**
     * The replayability group starts here, and its NONE constant also uses the blank string, just
     * like AVAILABILITY_NONE.
     */
    REPLAYABILITY_NONE(TiCoreLocalizedStrings.BLANK),
    REPLAYABILITY_RECORDING_SERIES(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_REPLAYABILITY_RECORDING_SERIES),
    REPLAYABILITY_RECORDING_CONFLICTS(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_REPLAYABILITY_RECORDING_CONFLICTS),
    REPLAYABILITY_RECORDING_EPISODE(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_REPLAYABILITY_RECORDING_EPISODE),
    REPLAYABILITY_REPLAY(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_REPLAYABILITY_REPLAY),
    REPLAYABILITY_REPLAY_UNSUBSCRIBED(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_REPLAYABILITY_REPLAY_UNSUBSCRIBED),
    REPLAYABILITY_LOOKBACK(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_REPLAYABILITY_LOOKBACK),
    REPLAYABILITY_LOOKBACK_UNSUBSCRIBED(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_EPG_SCHEDULE_ITEM_ICON_REPLAYABILITY_LOOKBACK_UNSUBSCRIBED);
    /**
     * Holds the localized string object rather than its text, so the text is not fixed when the
     * enum is first loaded.
     */
    private final LocalizedString accessibleDescription;

    private EpgScheduleItemIcon(LocalizedString accessibleDescription) {
        this.accessibleDescription = accessibleDescription;
    }

    public String getAccessibleDescription() {
        // Resolves the text anew on each call rather than caching it in the constant.
        return accessibleDescription.get();
    }
}
