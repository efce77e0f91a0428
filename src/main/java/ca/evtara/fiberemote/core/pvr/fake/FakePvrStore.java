/*
 * Acts as a PVR store whose pages come from fake data. The constructor builds the cell factory,
 * then builds both pages at once and wraps the finished list in an observable that emits it. Pages
 * come in a fixed order: a Recordings page with two horizontal panels, then a Scheduled page with
 * one. All panels draw on one provider, so every panel of a kind shows the same cached recordings.
 */
package ca.evtara.fiberemote.core.pvr.fake;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.dynamic.ui.MetaLabel;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.PvrStore;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.impl.BaseDynamicContentRoot;
import ca.evtara.fiberemote.core.ui.dynamic.page.Page;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.core.utils.PendingArrayList;
import ca.evtara.fiberemote.core.utils.PendingList;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link ca.evtara.fiberemote.core.pvr.PvrStore} implementation backed by fake recordings,
 * exposing a Recordings page and a Scheduled page.
 */
public class FakePvrStore extends BaseDynamicContentRoot implements PvrStore {
    private final SCRATCHObservable<PendingList<Page>> pagesObservable;
    /**
     * Set by its initializer before the constructor body runs, so the page builders called from
     * the constructor can already use it.
     */
    private final FakePvrProvider fakePvrProvider = new FakePvrProvider();

    private final FakePvrDynamicContent fakePvrDynamicContent;

    public FakePvrStore(PvrService pvrService, ProgramDetailService programDetailService, ArtworkService artworkService, DateProvider dateProvider, MetaLabel metaLabel) {
        super(metaLabel);

        this.fakePvrDynamicContent = new FakePvrDynamicContent(pvrService, programDetailService, artworkService, dateProvider);
        // Must come after the cell factory is assigned, because getRootPages reaches it through
        // the page builders; with the two lines swapped, the page builders would run before the
        // factory is set. All cells are created here at construction, not when pages are first
        // observed.
        this.pagesObservable = SCRATCHObservables.just(getRootPages());
    }

    @Override
    public SCRATCHObservable<PendingList<Page>> pages() {
        return pagesObservable;
    }

    private PendingList<Page> getRootPages() {
        PendingList<Page> rootPages = new PendingArrayList<>();
        // The add order sets the page order: Recordings comes first and Scheduled second.
        rootPages.add(createPageRecordings());
        rootPages.add(createPageScheduled());

        return rootPages;
    }

    private Page createPageRecordings() {
        final HorizontalFlowPanelImpl flowPanelOne = new HorizontalFlowPanelImpl();
        flowPanelOne.setTitle("Recent Recordings");
        // 30 matches the number of recordings the provider generates for each list.
        flowPanelOne.setHeaderItemsCount(30);
        flowPanelOne.headerStyle = HorizontalFlowPanel.HeaderStyle.STICKY;
        flowPanelOne.backgroundStyle = FlowPanel.BackgroundStyle.GRAY;
        // Both panels call the same factory with the same provider, so they get separate cell
        // objects over the same 30 cached recorded recordings.
        final List<Cell> cells = fakePvrDynamicContent.createPvrRecordedCellsForProvider(fakePvrProvider);
        flowPanelOne.setCellsPager(PagerAdapterFromList.createWithList(cells));

        final HorizontalFlowPanelImpl flowPanelTwo = new HorizontalFlowPanelImpl();
        flowPanelTwo.setTitle("Breaking Bad");
        flowPanelTwo.setHeaderItemsCount(30);
        flowPanelTwo.headerStyle = HorizontalFlowPanel.HeaderStyle.STICKY;
        flowPanelTwo.backgroundStyle = FlowPanel.BackgroundStyle.GRAY;
        // A new cell list is built for this panel instead of reusing the first one, so the two
        // panels never share cell instances.
        final List<Cell> cellsForFlowPanelTwo = fakePvrDynamicContent.createPvrRecordedCellsForProvider(fakePvrProvider);
        flowPanelTwo.setCellsPager(PagerAdapterFromList.createWithList(cellsForFlowPanelTwo));

        final List<Panel> panels = new ArrayList<>();
        panels.add(flowPanelOne);
        panels.add(flowPanelTwo);

        // The analytics page name separates the Recordings page from the Scheduled page, which
        // uses RECORDINGS_SCHEDULED.
        return new SimplePage("Recordings", FonseAnalyticsEventStaticPageName.RECORDINGS_RECORDED, panels);
    }

    private Page createPageScheduled() {
        final HorizontalFlowPanelImpl fonseFlowPanel = new HorizontalFlowPanelImpl();
        fonseFlowPanel.setTitle("Today");
        fonseFlowPanel.setHeaderItemsCount(30);
        fonseFlowPanel.headerStyle = HorizontalFlowPanel.HeaderStyle.STICKY;
        fonseFlowPanel.backgroundStyle = FlowPanel.BackgroundStyle.GRAY;
        // The cells wrap the provider's 30 scheduled recordings, which start on various days
        // despite the panel title.
        final List<Cell> cells = fakePvrDynamicContent.createPvrScheduledCellsForProvider(fakePvrProvider);
        fonseFlowPanel.setCellsPager(PagerAdapterFromList.createWithList(cells));

        final List<Panel> panels = new ArrayList<>();
        panels.add(fonseFlowPanel);

        return new SimplePage("Scheduled", FonseAnalyticsEventStaticPageName.RECORDINGS_SCHEDULED, panels);
    }
}
