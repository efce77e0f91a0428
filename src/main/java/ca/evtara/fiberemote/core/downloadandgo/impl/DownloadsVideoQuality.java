/*
 * Offers two download quality choices as option-group items, each holding a localized string whose
 * current text serves as the item's label.
 */
package ca.evtara.fiberemote.core.downloadandgo.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

public enum DownloadsVideoQuality implements OptionGroup.ItemSource
{
    HIGH(CoreLocalizedStrings.SETTINGS_BITRATE_SELECTION_DIALOG_OPTION_TITLE_BEST_ALTERNATE),
    LOW(CoreLocalizedStrings.SETTINGS_BITRATE_SELECTION_DIALOG_OPTION_TITLE_STANDARD);

    private final LocalizedString label;

    private DownloadsVideoQuality(LocalizedString label)
    {
        this.label = label;
    }

    @Override
    public String getLabel()
    {
        // The text is fetched from the localized string on each call rather than stored at
        // construction.
        return label.get();
    }

}
