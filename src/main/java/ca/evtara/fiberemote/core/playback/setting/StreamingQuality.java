/*
 * Lists the streaming-quality choices shown as options in a settings group, each carrying a
 * localized label and, optionally, a separate accessible description.
 */
package ca.evtara.fiberemote.core.playback.setting;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings;

public enum StreamingQuality implements OptionGroup.ItemSource
{
    /**
     * AUTO has a blank label and no bitrate preference, so StreamingQualityHelper throws for it.
     */
    AUTO(TiCoreLocalizedStrings.BLANK),
    ULTIMATE(CoreLocalizedStrings.SETTINGS_BITRATE_SELECTION_DIALOG_OPTION_TITLE_ULTIMATE, CoreLocalizedAccessibilityStrings.ACCESSIBILITY_SETTINGS_BITRATE_SELECTION_DIALOG_OPTION_TITLE_ULTIMATE),
    BEST(CoreLocalizedStrings.SETTINGS_BITRATE_SELECTION_DIALOG_OPTION_TITLE_BEST),
    /**
     * HIGH uses the BETTER title and MEDIUM the GOOD title, so constant names and displayed titles
     * do not line up one to one.
     */
    HIGH(CoreLocalizedStrings.SETTINGS_BITRATE_SELECTION_DIALOG_OPTION_TITLE_BETTER),
    MEDIUM(CoreLocalizedStrings.SETTINGS_BITRATE_SELECTION_DIALOG_OPTION_TITLE_GOOD),
    LOW(CoreLocalizedStrings.SETTINGS_BITRATE_SELECTION_DIALOG_OPTION_TITLE_STANDARD);

    private final LocalizedString label;
    private final LocalizedString accessibleDescription;

    StreamingQuality(LocalizedString label, LocalizedString accessibleDescription)
    {
        this.label = label;
        this.accessibleDescription = accessibleDescription;
    }

    /**
     * Leaves the accessible description null, so getAccessibleDescription falls back to the label.
     */
    StreamingQuality(LocalizedString label)
    {
        this(label, null);
    }

    @Override
    public String getLabel()
    {
        return label.get();
    }

    @Override
    public String getAccessibleDescription()
    {
        // For example BEST returns its title text here, while ULTIMATE returns its own
        // accessibility string.
        LocalizedString description = accessibleDescription != null ? accessibleDescription : label;
        return description.get();
    }
}
