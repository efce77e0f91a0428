/*
 * Lists the two first-run and rerun options offered in an option group, each paired with a
 * localized label.
 */
package ca.evtara.fiberemote.core.pvr.scheduled;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.OptionGroup;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

public enum FirstRunRerunChoice implements OptionGroup.ItemSource
{
    ANY(CoreLocalizedStrings.SHOWCARD_RECORDING_FIRSTRUNRERUN_FIRST_RUN_AND_RERUNS),
    FIRST_RUN_ONLY(CoreLocalizedStrings.SHOWCARD_RECORDING_FIRSTRUNRERUN_FIRST_RUN_ONLY);

    private final LocalizedString label;

    FirstRunRerunChoice(LocalizedString label)
    {
        this.label = label;
    }

    @Override
    public String getLabel()
    {
        // Resolves the label text on every call instead of caching it at construction.
        return label.get();
    }
}
