/*
 * Presents a person as a card. The summary carries only the person's name as its title, and the
 * other card elements are fixed empty, hidden or no-image values. The real content comes from two
 * panels filled by searches keyed on the person's id. The constructor only stores collaborators
 * and builds the summary. Attaching creates the searches and plugs the resulting panel-list
 * observable into the switch observable that panels() exposes. PersonPanels builds a schedules
 * panel and an on-demand panel from those searches, and each search observable queries the search
 * service with the parental control settings observable.
 */
package ca.evtara.fiberemote.core.card.impl;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.Transformers;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.programdetail.PersonExcerpt;
import ca.evtara.fiberemote.core.automation.AutomationId;
import ca.evtara.fiberemote.core.card.CardDecorator2;
import ca.evtara.fiberemote.core.card.CardStatusLabel;
import ca.evtara.fiberemote.core.card.buttons.CardButtonEx;
import ca.evtara.fiberemote.core.dynamic.impl.MetaProgressBarImpl;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaMessageLabel;
import ca.evtara.fiberemote.core.dynamic.ui.MetaProgressBar;
import ca.evtara.fiberemote.core.dynamic.ui.impl.MetaLabelExImpl;
import ca.evtara.fiberemote.core.dynamic.ui.impl.NoMetaLabel;
import ca.evtara.fiberemote.core.event.movetoscratch.SCRATCHSwitchObservable;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlService;
import ca.evtara.fiberemote.core.parentalcontrol.ParentalControlSettingsConfiguration;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.search.SearchObservableWrapper;
import ca.evtara.fiberemote.core.search.SearchService;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentAnalyticsPageName;
import ca.evtara.fiberemote.core.ui.dynamic.cell.DynamicContentTransformers;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.*;
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ImageFlowUtils;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.NoOpItemProcessor;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalCardSectionFlowPanelImpl;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.attachable.SCRATCHAttachableOnce;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * {@link CardDecorator2} implementation based on a {@link PersonExcerpt}
 */
public class CardDecorator2FromPersonExcerpt extends SCRATCHAttachableOnce implements CardDecorator2
{
    /**
     * Empty successful results used in place of a search when the person id is blank, so the panel
     * pipeline still receives a success state holding an empty list.
     */
    private static final SCRATCHStateData<List<ProgramSearchResultItem>> NO_SCHEDULES = SCRATCHStateData
            .createSuccess(TiCollectionsUtils.<ProgramSearchResultItem> listOf());
    private static final SCRATCHStateData<List<AssetsSearchResultItem>> NO_SHOW_TIMES = SCRATCHStateData
            .createSuccess(TiCollectionsUtils.<AssetsSearchResultItem> listOf());

    /**
     * The card values from here to the detail field are fixed when the object is created and are
     * returned as-is by their getters; none of them depends on the person.
     */
    private final SCRATCHObservable<CardStatusLabel> statusLabel = SCRATCHObservables.just(CardStatusLabel.NONE);
    private final SCRATCHObservable<List<MetaMessageLabel>> additionalMessages = SCRATCHObservables.just(TiCollectionsUtils.<MetaMessageLabel>listOf());
    private final SCRATCHObservable<ImageFlow> artwork = ImageFlowUtils.NO_IMAGE_FLOW;
    /**
     * The background reuses the same no-image flow as the artwork.
     */
    private final SCRATCHObservable<ImageFlow> background = artwork;
    private final SCRATCHObservable<List<CardButtonEx>> buttons = SCRATCHObservables.just(TiCollectionsUtils.<CardButtonEx>listOf());
    /**
     * panels() hands out this observable's output, and doAttach sets its delegate, so panel
     * content is only produced from the searches once the decorator is attached.
     */
    private final SCRATCHSwitchObservable<SCRATCHStateData<List<Panel>>> panels = new SCRATCHSwitchObservable<SCRATCHStateData<List<Panel>>>();
    private final LayoutHint layoutHint = CardDecorator2.LayoutHint.TITLE_ONLY;
    private final Detail detail = CardDecorator2.None.instance();

    /**
     * The person is read in the constructor for the summary title and in getPersonId to key both
     * searches.
     */
    protected final PersonExcerpt person;
    private final SearchService searchService;
    protected final ArtworkService artworkService;
    private final ParentalControlService parentalControlService;
    private final SCRATCHObservable<Route> route;
    private final Summary summary;
    /**
     * Supplies the cell decorators that PersonPanels uses to turn search results into panel cells.
     */
    private final CellDecoratorFactories$All allCellDecoratorFactories;

    /**
     * Package-private; stores collaborators and builds the summary without starting any search.
     * person.getName() is read here, so the person must be non-null at construction.
     */
    CardDecorator2FromPersonExcerpt(PersonExcerpt person, Route route, SearchService searchService, ArtworkService artworkService,
            ParentalControlService parentalControlService, CellDecoratorFactories$All allCellDecoratorFactories)
    {
        super();
        this.person = person;
        this.searchService = searchService;
        this.artworkService = artworkService;
        this.parentalControlService = parentalControlService;
        this.route = SCRATCHObservables.just(route);
        this.summary = new BasePersonCardDecorator_Summary(person.getName());
        this.allCellDecoratorFactories = allCellDecoratorFactories;
    }

    /**
     * Computes the person id once and builds both search observables from it. The id is also
     * wrapped in a one-value observable for PersonPanels, so the panels are built once per attach.
     * The subscription manager is passed on so the on-demand panel's subscription belongs to this
     * attachment.
     */
    @Override
    protected void doAttach(SCRATCHSubscriptionManager subscriptionManager)
    {
        super.doAttach(subscriptionManager);
        String personId = getPersonId();
        panels.setDelegate(PersonPanels.create(
                personShowTimes(personId),
                personSchedules(personId),
                SCRATCHObservables.just(personId),
                allCellDecoratorFactories,
                subscriptionManager));
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<Panel>>> panels()
    {
        return panels.output();
    }

    /**
     * Returns a search for on-demand assets tied to the person, given the current parental control
     * settings observable. A blank id skips the search. For example, an id of only spaces yields
     * the constant NO_SHOW_TIMES, so that panel gets an empty success.
     */
    private SCRATCHObservable<SCRATCHStateData<List<AssetsSearchResultItem>>> personShowTimes(String personId)
    {
        if (StringUtils.isNotBlank(personId))
        {
            return new PersonVodAssetsObservable(personId, searchService, parentalControlSettings());
        }
        else
        {
            return SCRATCHObservables.just(NO_SHOW_TIMES);
        }
    }

    /**
     * Same choice as personShowTimes, but for scheduled programs. A non-blank id yields a search
     * sorted by start date, and a blank id yields NO_SCHEDULES.
     */
    private SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> personSchedules(String personId)
    {
        if (StringUtils.isNotBlank(personId))
        {
            return new PersonSchedulesObservable(personId, searchService, parentalControlSettings());
        }
        else
        {
            return SCRATCHObservables.just(NO_SCHEDULES);
        }
    }

    /**
     * A null person maps to an empty id. The search helpers treat that as blank and answer with
     * the constant empty results instead of searching.
     */
    private String getPersonId()
    {
        return person != null ? StringUtils.defaultString(person.getId()) : "";
    }

    /**
     * Both search observables receive this same settings observable from the parental control
     * service.
     */
    private SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettings()
    {
        return parentalControlService.parentalControlSettings();
    }

    @Override
    public SCRATCHObservable<List<MetaMessageLabel>> additionalMessages()
    {
        return additionalMessages;
    }

    @Override
    public SCRATCHObservable<ImageFlow> artwork(int width, int height)
    {
        // FIXME avoid ignoring width and height
        return artwork;
    }

    @Override
    public SCRATCHObservable<ImageFlow> background(int width, int height)
    {
        // FIXME avoid ignoring width and height
        return background;
    }

    @Override
    public SCRATCHObservable<List<CardButtonEx>> buttons()
    {
        return buttons;
    }

    @Override
    public Detail detail()
    {
        return detail;
    }

    @Override
    public LayoutHint layoutHint()
    {
        return layoutHint;
    }

    @Override
    public SCRATCHObservable<CardStatusLabel> statusLabel()
    {
        return statusLabel;
    }

    @Override
    public Summary summary()
    {
        return summary;
    }

    /**
     * Search wrapper that runs a VOD asset search for one fixed person id. The instance passes
     * itself to the search service as the receiver of results, and the base class decides when
     * doSearch runs.
     */
    private static class PersonVodAssetsObservable extends SearchObservableWrapper<AssetsSearchResultItem>
    {
        private final String personId;

        private PersonVodAssetsObservable(String personId, SearchService searchService,
                SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsObservable)
        {
            super(searchService, parentalControlSettingsObservable);
            this.personId = personId;
        }

        @Override
        protected void doSearch(SearchService searchService)
        {
            // null is passed where the schedule search passes its date comparator.
            searchService.searchVodAssetsByPersonId(personId, null, this);
        }
    }

    private static class PersonSchedulesObservable extends SearchObservableWrapper<ProgramSearchResultItem>
    {
        /**
         * Orders schedules by ascending start date. For example, an item starting at 18:00 sorts
         * before one starting at 20:00. Every item needs a non-null start date, because
         * getStartDate() is dereferenced on both sides.
         */
        private final static Comparator<ProgramSearchResultItem> DATE_COMPARATOR = new Comparator<ProgramSearchResultItem>()
        {
            @Override
            public int compare(ProgramSearchResultItem lhs, ProgramSearchResultItem rhs)
            {
                return lhs.getStartDate().compareTo(rhs.getStartDate());
            }
        };

        private final String personId;

        /**
         * Mirrors the VOD wrapper; only the search call and its ordering differ.
         */
        private PersonSchedulesObservable(String personId, SearchService searchService,
                SCRATCHObservable<SCRATCHStateData<ParentalControlSettingsConfiguration>> parentalControlSettingsObservable)
        {
            super(searchService, parentalControlSettingsObservable);
            this.personId = personId;
        }

        @Override
        protected void doSearch(SearchService searchService)
        {
            searchService.searchSchedulesByPersonId(personId, DATE_COMPARATOR, this);
        }
    }

    /**
     * Static helpers that assemble the person's panels from the two search observables. They keep
     * no state of their own.
     */
    private static final class PersonPanels
    {
        public static SCRATCHObservable<SCRATCHStateData<List<Panel>>> create(SCRATCHObservable<SCRATCHStateData<List<AssetsSearchResultItem>>> showTimesObservable,
                SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> personSchedulesObservable,
                final SCRATCHObservable<String> personIdObservable,
                final CellDecoratorFactories$All allCellDecoratorFactories,
                final SCRATCHSubscriptionManager subscriptionManager)
        {
            // switchMap rebuilds the panel list for each id emitted. With the one-value observable
            // from doAttach this happens once. Any later id would replace the previous list and
            // its panels.
            return personIdObservable.switchMap(input ->
                    createPanelsObservable(showTimesObservable, personSchedulesObservable, allCellDecoratorFactories, input, subscriptionManager));
        }

        private static SCRATCHObservable<SCRATCHStateData<List<Panel>>> createPanelsObservable(SCRATCHObservable<SCRATCHStateData<List<AssetsSearchResultItem>>> showTimesObservable, SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> personSchedulesObservable, CellDecoratorFactories$All allCellDecoratorFactories, String personId, SCRATCHSubscriptionManager subscriptionManager)
        {
            // The schedules panel is added first and the on-demand panel second, which fixes their
            // order in the emitted list.
            List<Panel> panels = new ArrayList<Panel>(2);
            panels.add(createSchedulesPanel(personSchedulesObservable, allCellDecoratorFactories, personId));
            panels.add(createVodAssetsPanel(showTimesObservable, allCellDecoratorFactories, personId, subscriptionManager));

            // The fixed two-panel list is emitted once, wrapped as a successful state. It then
            // passes through keepOnlyNonEmptyPanels, so a panel can be left out depending on its
            // content.
            return SCRATCHObservables.<List<Panel>> just(panels)
                    .compose(Transformers.<List<Panel>> wrapAsSuccessfulStateData())
                    .compose(DynamicContentTransformers.keepOnlyNonEmptyPanels());
        }

        /**
         * Builds the shows panel. Its cells come entirely from the pager pipeline set below rather
         * than from a decorator given to the panel.
         */
        private static Panel createSchedulesPanel(SCRATCHObservable<SCRATCHStateData<List<ProgramSearchResultItem>>> schedulesObservable,
                CellDecoratorFactories$All cellDecoratorFactories,
                String personId)
        {

            // No cell decorator is passed to the constructor, because the schedule results are
            // decorated into cells in the pager observable instead.
            final BaseFlowPanelImpl schedulePanel = new HorizontalCardSectionFlowPanelImpl<>(new NoOpItemProcessor<>(),
                                                                                             null,
                                                                                             CoreLocalizedStrings.CARD_SECTION_TYPE_SHOWS_PEOPLE.get(),
                                                                                             FlowPanel.ItemType.CONTENT_ITEM_SDTV);
            // The panel title is read after construction to tag the cells' analytics, and nullSafe
            // guards a null title. Each search state is turned into cells and then into a cell
            // pager, so the panel follows every new search result.
            schedulePanel.setCellsPagerObservable(schedulesObservable
                    .compose(DynamicContentTransformers
                            .decorateToCells(cellDecoratorFactories.createForProgramSearchResultItem(false, DynamicContentAnalyticsPageName.from(personId), StringUtils.nullSafe(schedulePanel.getTitle()))))
                    .compose(DynamicContentTransformers.listStateDataToCellPager()));

            return schedulePanel;
        }

        private static Panel createVodAssetsPanel(SCRATCHObservable<SCRATCHStateData<List<AssetsSearchResultItem>>> showTimesObservable,
                                                  CellDecoratorFactories$All cellDecoratorFactories,
                                                  String personId, SCRATCHSubscriptionManager subscriptionManager)
        {
            // The same decorator is handed to the panel and used in the subscription below to
            // build cells from the flattened asset list. The analytics page name is derived from
            // the person id.
            final CellDecorator cellDecorator = cellDecoratorFactories.createForAssetSearchResultItem(DynamicContentAnalyticsPageName.from(personId));
            final HorizontalCardSectionFlowPanelImpl vodAssetsPanel = new HorizontalCardSectionFlowPanelImpl<>(new NoOpItemProcessor<>(),
                                                                                                               cellDecorator,
                                                                                                               CoreLocalizedStrings.CARD_SECTION_TYPE_ON_DEMAND.get(),
                                                                                                               FlowPanel.ItemType.CONTENT_ITEM_SDTV);
            // Flatten the assets of every result item and turn them into cells for the panel's pager; non-success states are ignored
            showTimesObservable.subscribe(subscriptionManager, stateData -> {
                if (stateData.isSuccess())
                {
                    List assets = new ArrayList<>();
                    // The assets are concatenated in result order. For example, a success with two
                    // result items holding 3 and 2 assets gives one list of 5 assets.
                    for (AssetsSearchResultItem assetsSearchResultItem : stateData.getNonNullData())
                    {
                        assets.addAll(assetsSearchResultItem.getAssetSearchResultItems());
                    }
                    // Cells come back through a callback, and each success replaces the panel's
                    // pager with a new pager built from those cells.
                    cellDecorator.createCellsFromList(assets,
                            cells -> vodAssetsPanel.setCellsPager(PagerAdapterFromList.createWithList(cells)));
                }
            });
            // Returned right away, before any search result arrives. Its pager is filled later,
            // when the subscription receives a success state.
            return vodAssetsPanel;
        }
    }

    /**
     * Summary whose only content is the person's name as the title. Every other part is an empty
     * list, a shared no-label instance or a hidden progress bar.
     */
    private static class BasePersonCardDecorator_Summary implements Summary
    {
        private final MetaLabel headline = NoMetaLabel.sharedInstance();
        private final SCRATCHObservable<List<MetaLabel>> badges = SCRATCHObservables.just(TiCollectionsUtils.<MetaLabel>listOf());
        private final SCRATCHObservable<List<MetaLabel>> criticsScores = SCRATCHObservables.just(TiCollectionsUtils.<MetaLabel>listOf());
        private final SCRATCHObservable<List<MetaLabel>> labels = SCRATCHObservables.just(TiCollectionsUtils.<MetaLabel>listOf());
        private final MetaLabel subtitle = NoMetaLabel.sharedInstance();
        /**
         * The progress bar is hidden from construction onward and nothing in this class changes
         * it.
         */
        private final MetaProgressBar progress = new MetaProgressBarImpl().setIsVisible(false);
        private final MetaLabel title;
        private final MetaLabel description = NoMetaLabel.sharedInstance();

        public BasePersonCardDecorator_Summary(String personName)
        {
            // Title label with a fixed automation id and card-title style. The name is captured
            // once as a one-value observable, so a later name change on the person is not
            // reflected.
            this.title = MetaLabelExImpl.builder()
                    .automationId(SCRATCHObservables.just(AutomationId.CARD_SUMMARY_TITLE))
                    .text(SCRATCHObservables.just(personName))
                    .style(SCRATCHObservables.just(MetaLabel.Style.CARD_TITLE))
                    .build();
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> badges()
        {
            return badges;
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> criticsScores()
        {
            return criticsScores;
        }

        @Override
        public MetaLabel description()
        {
            return description;
        }

        @Override
        public MetaLabel headline()
        {
            return headline;
        }

        @Override
        public SCRATCHObservable<List<MetaLabel>> labels()
        {
            return labels;
        }

        @Override
        public MetaProgressBar progress()
        {
            return progress;
        }

        @Override
        public MetaLabel subtitle()
        {
            return subtitle;
        }

        @Override
        public MetaLabel title()
        {
            return title;
        }
    }

}
