/*
 * Recording markers, each carrying a localized accessibility description that
 * getAccessibleDescription resolves on every call; get and getAccessibleValue return empty strings
 * for every constant.
 */
package ca.evtara.fiberemote.core;

import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

public enum RecordingState implements AccessibleString {
    NONE(TiCoreLocalizedStrings.BLANK),
    RECORDED(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_RECORDING),
    RECORDING_SERIES(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_RECORDING_SERIES),
    /**
     * Shares its description with RECORDED, so both are announced with the same marker text.
     */
    RECORDING_EPISODE(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_RECORDING),
    RECORDING_CONFLICT(CoreLocalizedAccessibilityStrings.ACCESSIBILITY_MARKER_RECORDING_CONFLICT);

    private final LocalizedString accessibleDescription;

    RecordingState(LocalizedString accessibleDescription) {
        this.accessibleDescription = accessibleDescription;
    }

    @Override
    public String getAccessibleDescription() {
        return this.accessibleDescription.get();
    }

    @Override
    public String get() {
        return "";
    }

    @Override
    public String getAccessibleValue() {
        return "";
    }
}
