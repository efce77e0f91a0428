/*
 * Header filter button for the home screen. It shows as filtered when any available home panel is
 * filtered in the CMS panel repository, when the panel language filter is set, or when the store
 * availability filter is set. The three flags are ORed, the result is written to a
 * preference-backed MutableBoolean, and the stored value is the starting state for new
 * subscribers. The same panel observable drives both the filtered flag and the dialog shown on
 * tap.
 */
package ca.evtara.fiberemote.core.filters.buttons;

import ca.evtara.fiberemote.core.CoreLocalizedAccessibilityStrings;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialog;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.MetaDialogFactory;
import ca.evtara.fiberemote.core.dynamic.ui.service.MetaUserInterfaceService;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.PanelFilterableKey;
import ca.evtara.fiberemote.core.ui.dynamic.page.filter.VodStoreFilterAvailability;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.locale.LocalizedString;
import ca.evtara.fiberemote.ticore.util.MutableBoolean;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineTriple;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.filter.SCRATCHFilters;

import java.util.List;

class HomeContentFilterButton extends DynamicContentFilterButton
{
    private final SCRATCHObservable<Boolean> isFilteredObservable;

    HomeContentFilterButton(VodStoreFilterAvailability vodStoreFilterAvailability,
                            CmsPanelFilterRepository cmsPanelFilterRepository,
                            CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository,
                            MetaUserInterfaceService metaUserInterfaceService,
                            MetaDialogFactory metaDialogFactory,
                            SCRATCHObservable<SCRATCHStateData<List<Panel>>> homeNetworkDataObservable,
                            MutableBoolean homeIsFilteredLastKnownValue)
    {
        // The action is built from constructor parameters because the super call must come before
        // any field is set.
        super(new PresentHomeContentFilterDialogAction(metaUserInterfaceService, metaDialogFactory, homeNetworkDataObservable));
        // Emits true when at least one panel in the latest successful panel list is both available
        // and filtered.
        SCRATCHObservable<Boolean> isAnyCmsPanelFilteredObservable = getIsAnyPanelFilteredObservable(cmsPanelFilterRepository, homeNetworkDataObservable);
            // Example: panels unfiltered, language filter on and store filter off give false ||
            // true || false = true, which is also written to the preference. The default is read
            // from the preference once, here at construction, not at each subscription. share lets
            // the image and description mappings use one subscription to the sources, and
            // distinctUntilChanged keeps repeated values from reaching them.
            isFilteredObservable =
                new SCRATCHObservableCombineTriple<>(
                        isAnyCmsPanelFilteredObservable,
                        cmsPanelLanguageFilterRepository.isFiltered(),
                        vodStoreFilterAvailability.isFiltered()
                )
                .map(new IsFilteredMapper(homeIsFilteredLastKnownValue))
                .defaultValueOnSubscription(homeIsFilteredLastKnownValue.getValue())
                .distinctUntilChanged()
                .share();
    }

    @Override
    protected LocalizedString accessibleName()
    {
        return CoreLocalizedAccessibilityStrings.ACCESSIBILITY_FILTER_BUTTON_HOME;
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

    private static SCRATCHObservable<Boolean> getIsAnyPanelFilteredObservable(CmsPanelFilterRepository cmsPanelFilterRepository, SCRATCHObservable<SCRATCHStateData<List<Panel>>> homeNetworkDataObservable)
    {
        // Loading and failed states are dropped, so the last result holds until a new successful
        // list arrives; switchMap then drops the per-panel observables of the previous list.
        return homeNetworkDataObservable
                .filter(SCRATCHFilters.<List<Panel>>isSuccess())
                .switchMap(new IsAnyPanelFilteredMapper(cmsPanelFilterRepository));
    }

    private static class PresentHomeContentFilterDialogAction extends PresentFiltersDialogAction
    {
        private final MetaDialogFactory metaDialogFactory;
        private final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels;

        public PresentHomeContentFilterDialogAction(MetaUserInterfaceService metaUserInterfaceService, MetaDialogFactory metaDialogFactory, SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels)
        {
            super(metaUserInterfaceService);
            this.metaDialogFactory = metaDialogFactory;
            this.panels = panels;
        }

        @Override
        MetaDialog getDialog()
        {
            // The dialog gets the panel observable itself, not a snapshot, so it works from the
            // same panel stream that drives the filtered flag.
            return metaDialogFactory.newHomeContentFilterDialog(panels);
        }
    }

    private static class IsFilteredMapper implements SCRATCHFunction<SCRATCHObservableCombineTriple.TripleValue<Boolean, Boolean, Boolean>, Boolean>
    {
        private final MutableBoolean homeIsFilteredLastKnownValuePreference;

        public IsFilteredMapper(MutableBoolean homeIsFilteredLastKnownValuePreference)
        {
            this.homeIsFilteredLastKnownValuePreference = homeIsFilteredLastKnownValuePreference;
        }

        @Override
        public Boolean apply(SCRATCHObservableCombineTriple.TripleValue<Boolean, Boolean, Boolean> input)
        {
            // The preference is written on every combined emission, before distinctUntilChanged,
            // so it is set even when the result has not changed.
            boolean isFiltered = input.first() || input.second() || input.third();
            homeIsFilteredLastKnownValuePreference.setValue(isFiltered);
            return isFiltered;
        }
    }

    private static class IsAnyPanelFilteredMapper implements SCRATCHFunction<SCRATCHStateData<List<Panel>>, SCRATCHObservable<Boolean>>
    {
        private final CmsPanelFilterRepository cmsPanelFilterRepository;

        public IsAnyPanelFilteredMapper(CmsPanelFilterRepository cmsPanelFilterRepository)
        {
            this.cmsPanelFilterRepository = cmsPanelFilterRepository;
        }

        @Override
        public SCRATCHObservable<Boolean> apply(SCRATCHStateData<List<Panel>> homeNetworkData)
        {
            // A successful state with no data counts as unfiltered.
            if (homeNetworkData.getData() == null)
            {
                return SCRATCHObservables.justFalse();
            }

            SCRATCHObservableCombineLatest.Builder builder = new SCRATCHObservableCombineLatest.Builder();
            for (Panel panel : homeNetworkData.getData())
            {
                SCRATCHObservable<Boolean> isFiltered = cmsPanelFilterRepository.isFilteredBy(PanelFilterableKey.from(panel));
                // A panel counts only when it is available and filtered at the same time; a
                // filtered but unavailable panel yields false.
                builder.addObservable(new SCRATCHObservableCombinePair<>(panel.isAvailable(), isFiltered).map(Mappers.areBothTrue()));
            }
            // Example: panel A available and filtered and panel B unavailable and filtered give
            // [true, false], and containsTrue returns true.
            return builder.build().map(Mappers.containsTrue());
        }
    }
}
