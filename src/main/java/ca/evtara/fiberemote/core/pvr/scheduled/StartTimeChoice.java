/*
 * Lists the three start-time options a recording can use and exposes them to OptionGroup as items
 * with localized labels.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

public enum StartTimeChoice implements OptionGroup.ItemSource
{
    ORIGINAL_TIME(CoreLocalizedStrings.SHOWCARD_RECORDING_TIME_ANY_DAY_ORIGINAL_TIME),
    ANY_TIME(CoreLocalizedStrings.SHOWCARD_RECORDING_TIME_ANY_DAY_ANY_TIME),
    ANY_TIME_ONCE_PER_DAY(CoreLocalizedStrings.SHOWCARD_RECORDING_TIME_ANY_TIME_ONCE_A_DAY),;

    private final LocalizedString label;

    private StartTimeChoice(LocalizedString label)
    {
        this.label = label;
    }

    @Override
    public String getLabel()
    {
        // Resolved through LocalizedString.get on every call rather than cached at construction.
        return label.get();
    }
}
