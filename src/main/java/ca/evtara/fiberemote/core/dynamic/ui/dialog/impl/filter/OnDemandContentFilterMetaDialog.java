/*
 * Builds the on-demand content filter dialog from a single availability-options section created
 * with its header turned off, and supplies the on-demand filters title as the dialog header.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.section.DynamicContentAvailabilityFilterOptionsMetaDialogSection;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

public class OnDemandContentFilterMetaDialog extends DynamicContentFilterMetaDialog
{
    public OnDemandContentFilterMetaDialog(VodStoreFilterAvailability vodStoreFilterAvailability, String deviceName)
    {
        // Passing false as showHeader makes the section's header visibility a constant false, so
        // its label stays hidden and its text is empty.
        super(TiCollectionsUtils.<MetaDialogSection> listOf(new DynamicContentAvailabilityFilterOptionsMetaDialogSection(vodStoreFilterAvailability, deviceName, false)));
    }

    @Override
    protected LocalizedString getHeaderTitle()
    {
        return CoreLocalizedStrings.ON_DEMAND_FILTERS_DIALOG_TITLE;
    }
}
