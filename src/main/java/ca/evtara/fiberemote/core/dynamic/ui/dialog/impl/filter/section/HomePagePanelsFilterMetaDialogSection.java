/*
 * Builds a checkbox option group that lists home page panels, one checkbox per panel. Each change
 * of the panels state data is switch-mapped into a fresh option list. Missing or empty data gives
 * an empty list. Otherwise each panel's availability is combined into a list that holds null for
 * unavailable panels. Non-null panels become options whose visibility depends on availability and
 * a language filter, and only visible options are emitted. A checkbox shows as checked while its
 * panel title is not filtered in CmsPanelFilterRepository, and executing it toggles that title
 * filter.
 */
package ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.filter.section;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.Mappers;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOption;
import ca.evtara.fiberemote.core.dynamic.ui.MetaOptionGroup;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.impl.MetaDialogSectionBase;
import ca.evtara.fiberemote.core.dynamic.ui.dialog.sections.OptionsMetaDialogSection;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionGroupImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaOptionImpl;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.CmsPanelLanguageFilterRepository;
import ca.evtara.fiberemote.core.filters.repository.LanguageFilterableKey;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomePagePanelsFilterMetaDialogSection extends MetaDialogSectionBase implements OptionsMetaDialogSection
{
    /**
     * Group returned by options(). It is built once in the constructor from the panels stream and
     * the two repositories.
     */
    private final MetaOptionGroup options;

    public HomePagePanelsFilterMetaDialogSection(final SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsObservable,
                                                 final CmsPanelFilterRepository cmsPanelFilterRepository,
                                                 final CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository)
    {
        options = new HomePagePanelsFilterOptionGroup(panelsObservable, cmsPanelFilterRepository, cmsPanelLanguageFilterRepository);
    }

    @Override
    public MetaOptionGroup options()
    {
        return options;
    }

    /**
     * Maps one panels state-data emission to an observable of options. It carries both
     * repositories down to each PanelFilterOption it creates.
     */
    private static class PanelsToFilterOptionsMapper implements SCRATCHFunction<SCRATCHStateData<List<Panel>>, SCRATCHObservable<List<MetaOption>>>
    {
        private final CmsPanelFilterRepository cmsPanelFilterRepository;
        private final CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository;

        PanelsToFilterOptionsMapper(final CmsPanelFilterRepository cmsPanelFilterRepository, final CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository)
        {
            this.cmsPanelFilterRepository = cmsPanelFilterRepository;
            this.cmsPanelLanguageFilterRepository = cmsPanelLanguageFilterRepository;
        }

        @Override
        public SCRATCHObservable<List<MetaOption>> apply(SCRATCHStateData<List<Panel>> panelsData)
        {
            List<Panel> panels = panelsData.getData();
            // Null or empty panel data short-circuits to a constant empty list, so the combining
            // step below only ever receives panels to combine.
            if (SCRATCHCollectionUtils.isNullOrEmpty(panels))
            {
                return SCRATCHObservables.just(Collections.<MetaOption> emptyList());
            }

            // Unavailable panels are not removed here. They appear as null entries, and
            // PanelsMapper skips those entries.
            List<SCRATCHObservable<Panel>> availablePanels = filterUnavailablePanels(panels);

            // Combines the latest panel-or-null value of every panel. Any change in one panel's
            // availability re-runs PanelsMapper, and switchMap discards the options built for the
            // previous combination.
            return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<>(availablePanels).switchMap(new PanelsMapper(cmsPanelFilterRepository,
                                                                                                               cmsPanelLanguageFilterRepository));
        }

        /**
         * Returns one observable per panel, in the input order. Each observable emits the panel
         * while it is available and null while it is not.
         */
        private static List<SCRATCHObservable<Panel>> filterUnavailablePanels(List<Panel> panels)
        {
            List<SCRATCHObservable<Panel>> availablePanels = new ArrayList<>(panels.size());
            for (Panel panel : panels)
            {
                availablePanels.add(panel.isAvailable().map(new AvailablePanelMapper(panel)));
            }
            return availablePanels;
        }

        /**
         * Builds a PanelFilterOption for each non-null panel and emits only the options that are
         * currently visible.
         */
        private static class PanelsMapper implements SCRATCHFunction<List<Panel>, SCRATCHObservable<List<MetaOption>>>
        {
            private final CmsPanelFilterRepository cmsPanelFilterRepository;
            private final CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository;

            public PanelsMapper(CmsPanelFilterRepository cmsPanelFilterRepository, CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository)
            {
                this.cmsPanelFilterRepository = cmsPanelFilterRepository;
                this.cmsPanelLanguageFilterRepository = cmsPanelLanguageFilterRepository;
            }

            @Override
            public SCRATCHObservable<List<MetaOption>> apply(List<Panel> panels)
            {
                List<SCRATCHObservableCombinePair<Boolean, PanelFilterOption>> isVisibleObservables = new ArrayList<>();
                List<MetaOption> metaOptionList = new ArrayList<>();
                for (Panel panel : panels)
                {
                    // Null marks a panel that was unavailable when the list was combined, so no
                    // option is created for it.
                    if (panel != null)
                    {
                        PanelFilterOption panelFilterOption = new PanelFilterOption(panel, cmsPanelFilterRepository, cmsPanelLanguageFilterRepository);
                        // Each visibility observable is paired with a constant of its own option,
                        // so every combined emission says which option each flag belongs to.
                        isVisibleObservables.add(new SCRATCHObservableCombinePair<>(panelFilterOption.isVisible(), SCRATCHObservables.just(panelFilterOption)));
                        metaOptionList.add(panelFilterOption);
                    }
                }

                // Worked example: three options whose visibility flags are [true, false, true]
                // produce a list containing the first and third options, in that order.
                return SCRATCHStronglyTypedCombinedLatestObservableWorkaround.combine(isVisibleObservables)
                                                                             .map(new SCRATCHFunction<List<SCRATCHObservableCombinePair.PairValue<Boolean, PanelFilterOption>>, List<MetaOption>>()
                                                                             {
                                                                                 @Override
                                                                                 public List<MetaOption> apply(List<SCRATCHObservableCombinePair.PairValue<Boolean, PanelFilterOption>> pairValues)
                                                                                 {
                                                                                     List<MetaOption> validPanelFilterOption = new ArrayList<>();
                                                                                     for (SCRATCHObservableCombinePair.PairValue<Boolean, PanelFilterOption> pairValue : pairValues)
                                                                                     {
                                                                                         if (pairValue.first())
                                                                                         {
                                                                                             validPanelFilterOption.add(pairValue.second());
                                                                                         }
                                                                                     }
                                                                                     return validPanelFilterOption;
                                                                                 }
                                                                             })
                                                                             .defaultValueOnSubscription(metaOptionList);
            }
        }

        /**
         * Maps an availability flag to the panel itself when true, or to null when false.
         */
        private static class AvailablePanelMapper implements SCRATCHFunction<Boolean, Panel>
        {
            private final Panel panel;

            AvailablePanelMapper(Panel panel)
            {
                this.panel = panel;
            }

            @Override
            public Panel apply(Boolean isAvailable)
            {
                return isAvailable ? panel : null;
            }
        }
    }

    /**
     * A MetaOption representing a single panel in the HomePage
     */
    private static class PanelFilterOption extends MetaOptionImpl
    {
        /**
         * Panel this option represents. Its title is the key used by the panel filter, and the
         * panel is also the source of its language-filter key.
         */
        private final Panel panel;
        private final CmsPanelFilterRepository cmsPanelFilterRepository;
        private final CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository;

        PanelFilterOption(Panel panel, CmsPanelFilterRepository cmsPanelFilterRepository, CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository)
        {
            this.panel = panel;
            this.cmsPanelFilterRepository = cmsPanelFilterRepository;
            this.cmsPanelLanguageFilterRepository = cmsPanelLanguageFilterRepository;
            setExecuteCallback(new ExecuteCallback(panel, cmsPanelFilterRepository));
        }

        /**
         * Visible only when the panel is available and its language key is not filtered. For
         * example, an available panel whose language is filtered is hidden. distinctUntilChanged
         * suppresses repeated equal results, and share lets its subscribers use one upstream
         * subscription.
         */
        @Override
        public SCRATCHObservable<Boolean> isVisible()
        {
            SCRATCHObservable<Boolean> panelAvailable = panel.isAvailable();
            // The language-filter key comes from the panel itself, and the filter result is
            // inverted so that true means not filtered.
            SCRATCHObservable<Boolean> notFilteredByLanguage = cmsPanelLanguageFilterRepository.isFilteredBy(LanguageFilterableKey.from(panel)).map(Mappers.isFalse());
            return new SCRATCHObservableCombinePair<>(panelAvailable, notFilteredByLanguage)
                    .map(Mappers.areBothTrue())
                    .distinctUntilChanged()
                    .share();
        }

        /**
         * Checked means the panel's title is not filtered, so a checked box is the state where the
         * panel is not excluded.
         */
        @Override
        public SCRATCHObservable<Boolean> selected()
        {
            return cmsPanelFilterRepository.isFilteredBy(new FilterableByTitle(panel))
                                           .map(Mappers.isFalse());
        }

        @Override
        public SCRATCHObservable<String> title()
        {
            // The title is emitted once as a constant, taken from the panel when title() is
            // called.
            return SCRATCHObservables.just(panel.getTitle());
        }

        /**
         * Filter key whose value is the panel title. Two panels with the same title therefore
         * share one filter entry and one checked state.
         */
        private static class FilterableByTitle implements SCRATCHKeyType
        {
            private final Panel panel;

            public FilterableByTitle(Panel panel)
            {
                this.panel = panel;
            }

            @Override
            public String getKey()
            {
                return panel.getTitle();
            }
        }

        private static class ExecuteCallback implements Executable.Callback<MetaOption>
        {
            private final Panel panel;
            private final CmsPanelFilterRepository cmsPanelFilterRepository;

            public ExecuteCallback(final Panel panel, final CmsPanelFilterRepository cmsPanelFilterRepository)
            {
                this.panel = panel;
                this.cmsPanelFilterRepository = cmsPanelFilterRepository;
            }

            @Override
            public void onExecute(MetaOption value)
            {
                // Each execution flips the title's filter state. selected() reflects the change
                // only through isFilteredBy, not through any state held by the option.
                cmsPanelFilterRepository.toggleFilter(new FilterableByTitle(panel));
            }
        }
    }

    /**
     * Checkbox group with a fixed header. Its items are rebuilt whenever the panels observable
     * emits.
     */
    private static class HomePagePanelsFilterOptionGroup extends MetaOptionGroupImpl
    {
        private final SCRATCHObservable<List<MetaOption>> items;
        private final MetaLabel header;

        HomePagePanelsFilterOptionGroup(SCRATCHObservable<SCRATCHStateData<List<Panel>>> panelsObservable, CmsPanelFilterRepository cmsPanelFilterRepository, CmsPanelLanguageFilterRepository cmsPanelLanguageFilterRepository)
        {
            // The header text is resolved once at construction with get() and then kept as a fixed
            // label.
            header = MetaLabelImpl.withText(CoreLocalizedStrings.HOME_FILTERS_SECTIONS_TITLE.get());
            // switchMap ensures that only the option stream for the latest panels emission stays
            // active.
            items = panelsObservable.switchMap(new PanelsToFilterOptionsMapper(cmsPanelFilterRepository, cmsPanelLanguageFilterRepository));
        }

        @Override
        public Style style()
        {
            return Style.CHECKBOX;
        }

        @Override
        public MetaLabel header()
        {
            return header;
        }

        @Override
        public SCRATCHObservable<List<MetaOption>> items()
        {
            return items;
        }
    }
}
