/*
 * Lists the recording frequency options, each carrying a localized label for option groups and a
 * fixed string key.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum FrequencyChoice implements OptionGroup.ItemSource, SCRATCHKeyType
{
    /**
     * The keys differ from the constant names for ALL, NEW_EPISODE and MON_FRI, so code that
     * matches keys must use getKey, not name(). Renaming a constant leaves its key unchanged.
     */
    ALL(CoreLocalizedStrings.SHOWCARD_RECORDING_FREQUENCY_ALL_EPISODES, "ALL_EPISODES"),
    NEW_EPISODE(CoreLocalizedStrings.SHOWCARD_RECORDING_FREQUENCY_NEW_EPISODES, "NEW_EPISODES"),
    ONCE(CoreLocalizedStrings.SHOWCARD_RECORDING_FREQUENCY_ONCE, "ONCE"),
    WEEKLY(CoreLocalizedStrings.SHOWCARD_RECORDING_FREQUENCY_WEEKLY, "WEEKLY"),
    DAILY(CoreLocalizedStrings.SHOWCARD_RECORDING_FREQUENCY_DAILY, "DAILY"),
    MON_FRI(CoreLocalizedStrings.SHOWCARD_RECORDING_FREQUENCY_MON_FRI, "MONDAY_FRIDAY");

    private final LocalizedString label;
    private final String key;

    FrequencyChoice(LocalizedString label, String key)
    {
        this.label = label;
        this.key = key;
    }

    @Override
    public String getLabel()
    {
        // The label text is fetched on each call, while the key set at construction never changes.
        return label.get();
    }

    @Override
    public String getKey()
    {
        return key;
    }
}
