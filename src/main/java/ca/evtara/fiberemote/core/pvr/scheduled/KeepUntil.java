/*
 * Offers the two retention modes, keeping recordings until space is needed or forever, each with a
 * localized option label and a fixed string key.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum KeepUntil implements OptionGroup.ItemSource, SCRATCHKeyType
{
    SPACE_IS_NEEDED(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_SPACE_IS_NEEDED, "SpaceIsNeeded"),
    FOREVER(CoreLocalizedStrings.SHOWCARD_RECORDING_KEEP_UNTIL_FOREVER, "Forever");

    private final LocalizedString label;
    private final String key;

    KeepUntil(LocalizedString label, String key)
    {
        this.label = label;
        this.key = key;
    }

    @Override
    public String getLabel()
    {
        // Unlike KeepAtMost, the label is fetched unformatted because no count applies.
        return label.get();
    }

    @Override
    public String getKey() {
        return key;
    }
}
