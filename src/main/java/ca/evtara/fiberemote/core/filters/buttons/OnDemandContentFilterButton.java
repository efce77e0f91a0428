/*
 * Header filter button shared by the series and movies screens, with the accessible name given by
 * the caller. Visibility follows whether the store filter availability is editable, and the
 * filtered flag follows whether it is filtered. A tap presents a new on-demand content filter
 * dialog.
 */
package ca.evtara.fiberemote.core.filters.buttons;

import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;

import com.dralanor.scratch.core.event.SCRATCHObservable;

class OnDemandContentFilterButton extends DynamicContentFilterButton
{
    private final LocalizedString accessibleNameField;
    private final SCRATCHObservable<Boolean> isVisibleObservable;
    private final SCRATCHObservable<Boolean> isFilteredObservable;

    OnDemandContentFilterButton(LocalizedString accessibleNameField,
                                VodStoreFilterAvailability vodStoreFilterAvailability,
                                MetaUserInterfaceService metaUserInterfaceService,
                                MetaDialogFactory metaDialogFactory)
    {
        super(new PresentDialogAction(metaUserInterfaceService, metaDialogFactory));
        this.accessibleNameField = accessibleNameField;
        // The button is hidden whenever the store filter cannot be edited, even if a filter is
        // applied.
        this.isVisibleObservable = vodStoreFilterAvailability.isEditable();
        // Shared so the image and description mappings use one subscription to the store filter's
        // filtered flag.
        this.isFilteredObservable = vodStoreFilterAvailability.isFiltered().share();
    }

    @Override
    protected LocalizedString accessibleName()
    {
        return accessibleNameField;
    }

    @Override
    protected SCRATCHObservable<Boolean> isFiltered()
    {
        return isFilteredObservable;
    }

    @Override
    public SCRATCHObservable<Boolean> isVisible()
    {
        return isVisibleObservable;
    }

    private static class PresentDialogAction extends PresentFiltersDialogAction
    {
        private final MetaDialogFactory metaDialogFactory;

        public PresentDialogAction(MetaUserInterfaceService metaUserInterfaceService, MetaDialogFactory metaDialogFactory)
        {
            super(metaUserInterfaceService);
            this.metaDialogFactory = metaDialogFactory;
        }

        @Override
        MetaDialog getDialog()
        {
            // Series and movies both open this same dialog; only the button's accessible name
            // tells them apart.
            return metaDialogFactory.newOnDemandContentFilterDialog();
        }
    }
}
