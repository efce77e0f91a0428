/*
 * Provides a search root backed by generated VOD cells instead of real search results. initialize
 * builds six pages (All, Programs, On Demand, Recordings, Channels, People), each starting empty
 * with a no-search-terms placeholder. It publishes them once through the inherited pages
 * observable. setSearchString then either clears every page or refills them: the All page gets one
 * horizontal panel per section, and each section page gets a single vertical panel. The cells
 * depend only on section titles, not on the search term, so any nonblank term yields the same
 * content.
 */
package ca.evtara.fiberemote.core.search.fake;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName;
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.search.SearchRoot;
import ca.evtara.fiberemote.core.search.impl.NoSearchTermsYetEmptyPagePlaceholder;
import ca.evtara.fiberemote.core.transaction.TransactionServiceProvider;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.fake.FakeDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.page.refresh.impl.PageRefresherImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalFlowPanelImpl;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;
import ca.evtara.fiberemote.core.vod.entity.impl.FakeVodProvider;
import ca.evtara.fiberemote.core.watchlist.WatchListService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class FakeSearchRoot extends FakeDynamicContentRoot implements SearchRoot {

    /**
     * Set by initialize. removeAllPanels and setSearchString dereference these fields, so they
     * rely on initialize having run.
     */
    private SimplePage pageAll;
    private SimplePage pagePrograms;
    private SimplePage pageOnDemand;
    private SimplePage pageRecordings;
    private SimplePage pageChannels;
    private SimplePage pagePeople;

    /**
     * Runs initialize after the superclass constructor, so the page fields and the published page
     * list exist before any search call.
     */
    public FakeSearchRoot(WatchListService watchListService, TransactionServiceProvider transactionServiceProvider, MetaLabel metaLabel) {
        super(watchListService, transactionServiceProvider, metaLabel);
        initialize();
    }

    @Override
    protected void initialize() {
        this.pageAll = createPage(CoreLocalizedStrings.SEARCH_SECTION_ALL_TITLE.get(), FonseAnalyticsEventStaticPageName.SEARCH_ALL);

        this.pagePrograms = createPage(CoreLocalizedStrings.SEARCH_SECTION_PROGRAMS_TITLE.get(), FonseAnalyticsEventStaticPageName.SEARCH_PROGRAMS);
        this.pageOnDemand = createPage(CoreLocalizedStrings.SEARCH_SECTION_ON_DEMAND_TITLE.get(), FonseAnalyticsEventStaticPageName.SEARCH_ON_DEMAND);
        this.pageRecordings = createPage(CoreLocalizedStrings.SEARCH_SECTION_RECORDINGS_TITLE.get(), FonseAnalyticsEventStaticPageName.SEARCH_RECORDINGS);
        this.pageChannels = createPage(CoreLocalizedStrings.SEARCH_SECTION_CHANNELS_TITLE.get(), FonseAnalyticsEventStaticPageName.SEARCH_CHANNELS);
        this.pagePeople = createPage(CoreLocalizedStrings.SEARCH_SECTION_PEOPLE_TITLE.get(), FonseAnalyticsEventStaticPageName.SEARCH_PEOPLE);

        // Published once as a pending list in this order. Later searches only replace panels
        // inside these pages, never the list itself. No Series page is included.
        this.pagesObservable.notifyEvent(new PendingArrayList<Page>(Arrays.asList(this.pageAll, this.pagePrograms, this.pageOnDemand, this.pageRecordings, this.pageChannels, this.pagePeople)));
    }

    /**
     * Invalidating empties every page but keeps the published page list.
     */
    @Override
    public void invalidateData() {
        removeAllPanels();
    }

    @Override
    public void setSearchString(String searchString, boolean forceRefresh) {
        // Blank terms, as judged by StringUtils.isBlank, clear every page. forceRefresh is not
        // read, so repeating the same nonblank term regenerates all panels anyway.
        if (StringUtils.isBlank(searchString)) {
            removeAllPanels();
        } else {
            // The All tab is filled first, then one fresh vertical panel replaces each section
            // page's panels.
            createAllTabPagePanels(this.pageAll);

            searchOnPage(this.pagePrograms, new VerticalFlowPanelImpl());
            searchOnPage(this.pageOnDemand, new VerticalFlowPanelImpl());
            searchOnPage(this.pageRecordings, new VerticalFlowPanelImpl());
            searchOnPage(this.pageChannels, new VerticalFlowPanelImpl());
            searchOnPage(this.pagePeople, new VerticalFlowPanelImpl());
        }
    }


    @Override
    public SCRATCHObservable<PendingList<Page>> pages() {
        return pagesObservable;
    }

    /**
     * Gives all six pages an empty panel list.
     */
    private void removeAllPanels() {
        this.pageAll.replacePanels(Collections.<Panel>emptyList(), false);
        this.pagePrograms.replacePanels(Collections.<Panel>emptyList(), false);
        this.pageOnDemand.replacePanels(Collections.<Panel>emptyList(), false);
        this.pageRecordings.replacePanels(Collections.<Panel>emptyList(), false);
        this.pageChannels.replacePanels(Collections.<Panel>emptyList(), false);
        this.pagePeople.replacePanels(Collections.<Panel>emptyList(), false);
    }

    /**
     * Each page starts with no panels, the shared no-search-terms placeholder and its own
     * PageRefresherImpl.
     */
    private SimplePage createPage(String title, FonseAnalyticsEventPageName name) {
        return new SimplePage(title, name, Collections.<Panel>emptyList(), false, NoSearchTermsYetEmptyPagePlaceholder.sharedInstance(), new PageRefresherImpl());
    }

    /**
     * Builds five horizontal panels, one per section title in the same order as the section pages,
     * and swaps them in as the page's whole panel list.
     */
    private void createAllTabPagePanels(SimplePage page) {
        List<Panel> allPanels = new ArrayList<Panel>();

        allPanels.addAll(Arrays.<BaseFlowPanelImpl>asList(
                createPanel(CoreLocalizedStrings.SEARCH_SECTION_PROGRAMS_TITLE.get(), new HorizontalFlowPanelImpl()),
                createPanel(CoreLocalizedStrings.SEARCH_SECTION_ON_DEMAND_TITLE.get(), new HorizontalFlowPanelImpl()),
                createPanel(CoreLocalizedStrings.SEARCH_SECTION_RECORDINGS_TITLE.get(), new HorizontalFlowPanelImpl()),
                createPanel(CoreLocalizedStrings.SEARCH_SECTION_CHANNELS_TITLE.get(), new HorizontalFlowPanelImpl()),
                createPanel(CoreLocalizedStrings.SEARCH_SECTION_PEOPLE_TITLE.get(), new HorizontalFlowPanelImpl())
        ));


        page.replacePanels(allPanels, false);
    }

    /**
     * Sets the title and a pager over the cells generated for that title. It returns the same
     * panel so it can sit inline in the list literal.
     */
    private BaseFlowPanelImpl createPanel(String title, BaseFlowPanelImpl panel) {
        panel.setTitle(title);
        panel.setCellsPager(PagerAdapterFromList.createWithList(createCells(title)));
        return panel;
    }

    /**
     * Requests 100 cells from each fake VOD provider in turn, then shuffles the combined list.
     */
    private List<Cell> createCells(String title) {
        final List<Cell> result = new ArrayList<Cell>();

        for (FakeVodProvider vodProvider : FakeVodProvider.allVodProviders) {
            result.addAll(createVodAssetsCellsForProvider(vodProvider, 100, false));
        }

        // Seeded by the title so each section gets a stable, distinct ordering
        Collections.shuffle(result, new Random(title.hashCode()));

        return result;
    }

    /**
     * Titles the panel after the page and generates its cells from that same title.
     */
    private void searchOnPage(SimplePage page, BaseFlowPanelImpl panel) {
        panel.setTitle(page.getTitle());

        List<Cell> contents = createCells(page.getTitle());

        // Unlike createPanel, this builds the pager through the constructor with an explicit 10.
        panel.setCellsPager(new PagerAdapterFromList<Cell>(contents, 10));

        // Makes this panel the page's only panel, discarding whatever it showed before.
        page.replacePanels(TiCollectionsUtils.<Panel>listOf(panel), false);
    }


}
