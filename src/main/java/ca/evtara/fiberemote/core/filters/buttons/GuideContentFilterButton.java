/*
 * Header filter button for the guide. It is always visible, reports filtered when the channel
 * filters service says filters exist, and on tap presents a new guide content filter dialog
 * through the UI service.
 */
package ca.evtara.fiberemote.core.filters.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.filters.ChannelFiltersService;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

class GuideContentFilterButton extends DynamicContentFilterButton
{
    private final SCRATCHObservable<Boolean> isFilteredObservable;

    GuideContentFilterButton(MetaUserInterfaceService metaUserInterfaceService,
                             MetaDialogFactory metaDialogFactory,
                             ChannelFiltersService channelFiltersService)
    {
        super(new PresentGuideContentFilterDialogAction(metaUserInterfaceService, metaDialogFactory));
        // Obtained once at construction; every image and description mapping is built on this same
        // observable.
        this.isFilteredObservable = channelFiltersService.hasFilters();
    }

    @Override
    protected LocalizedString accessibleName()
    {
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_FILTER_BUTTON_GUIDE;
    }

    @Override
    protected SCRATCHObservable<Boolean> isFiltered()
    {
        return isFilteredObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return SCRATCHObservables.justTrue();
    }

    private static class PresentGuideContentFilterDialogAction extends PresentFiltersDialogAction
    {
        private final MetaDialogFactory metaDialogFactory;

        public PresentGuideContentFilterDialogAction(MetaUserInterfaceService metaUserInterfaceService, MetaDialogFactory metaDialogFactory)
        {
            super(metaUserInterfaceService);
            this.metaDialogFactory = metaDialogFactory;
        }

        @Override
        MetaDialog getDialog()
        {
            // Called on each tap, so each presentation gets a new dialog.
            return metaDialogFactory.newGuideContentFilterDialog();
        }
    }
}
