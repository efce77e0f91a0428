/*
 * Shared base for the recordings page callbacks. It holds the page, the sorter and the content
 * item factory, and provides helpers that turn recordings into cells and cells into panels.
 * Subclasses call newRecordingTvShowCell or newRecordingTvSeriesContentItem to build cells, then
 * pass lists of cells to newHorizontalFlowPanel or newVerticalFlowPanel to get panels for the
 * page.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsGroup;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.PagerAdapterFromList;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.FlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.HorizontalFlowPanel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.HorizontalFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalFlowPanelImpl;

import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

abstract class BaseRecordingsPageCallback<T> extends SCRATCHBaseObservableCallback<T> {

    protected final SimplePage page;
    protected final PvrRecordingsSorter pvrRecordingsSorter;
    private final RecordingContentItemFactory recordingContentItemFactory;
    /**
     * Passed through unchanged to every horizontal panel built here.
     */
    private final SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription;

    BaseRecordingsPageCallback(SCRATCHSubscriptionManager subscriptionManager,
                               SimplePage page,
                               PvrRecordingsSorter pvrRecordingsSorter,
                               RecordingContentItemFactory recordingContentItemFactory,
                               SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription) {
        super(subscriptionManager);
        this.page = page;
        this.pvrRecordingsSorter = pvrRecordingsSorter;
        this.recordingContentItemFactory = recordingContentItemFactory;
        this.accessibilityAddHeaderItemsCountToPanelAccessibleDescription = accessibilityAddHeaderItemsCountToPanelAccessibleDescription;
    }

    /**
     * Builds a cell for one recording, tagged with the page's analytics name, with the final
     * factory flag fixed to true.
     */
    Cell newRecordingTvShowCell(BaseSinglePvrItem recording, ProgramCellTextLinesFormatter linesFormatter, ProgramStartDateFormatting dateFormatting) {
        return recordingContentItemFactory.newSingleRecordingContentItem(recording, linesFormatter, dateFormatting, page.analyticsEventPageName(), true);
    }

    /**
     * Builds one cell for a whole series group. showNumberOfRecordings is passed straight to the
     * factory.
     */
    Cell newRecordingTvSeriesContentItem(PvrRecordingsGroup<PvrRecordedRecording> seriesRecordingsGroup, ProgramCellTextLinesFormatter linesFormatter, boolean showNumberOfRecordings) {
        return recordingContentItemFactory.newSeriesRecordingContentItem(seriesRecordingsGroup, linesFormatter, page.analyticsEventPageName(), showNumberOfRecordings);
    }

    /**
     * The header item count is the number of cells, so a group of 5 recordings yields a panel
     * whose header count is 5.
     */
    HorizontalFlowPanelImpl newHorizontalFlowPanel(PvrRecordingsGroup.Type type, List<Cell> cells, String title) {
        HorizontalFlowPanelImpl panel = new HorizontalFlowPanelImpl(SCRATCHObservables.justTrue(), SCRATCHObservables.justFalse(), accessibilityAddHeaderItemsCountToPanelAccessibleDescription);
        panel.setTitle(title);
        panel.setHeaderItemsCount(cells.size());
        panel.headerStyle = HorizontalFlowPanel.HeaderStyle.STICKY;
        panel.backgroundStyle = FlowPanel.BackgroundStyle.GRAY;
        panel.setItemOptimalLineDisplayed(FlowPanel.ItemOptimalLineDisplayed.THREE);
        // The id comes from the panel object's identity hash, not from its title or cells, so two
        // panels built from the same data get ids that do not depend on that data.
        panel.setId(String.valueOf(System.identityHashCode(panel)));
        // Only ALL_MOVIES groups switch to poster items; every other group type keeps the panel's
        // default item type.
        if (type == PvrRecordingsGroup.Type.ALL_MOVIES) {
            panel.setItemType(FlowPanel.ItemType.CONTENT_ITEM_POSTER);
        }
        panel.setCellsPager(PagerAdapterFromList.createWithList(cells));
        return panel;
    }

    /**
     * Vertical panels get no header style, background, id or header count, unlike horizontal ones.
     */
    VerticalFlowPanelImpl newVerticalFlowPanel(List<Cell> cells, String title) {
        VerticalFlowPanelImpl panel = new VerticalFlowPanelImpl();
        panel.setTitle(title);
        panel.setItemOptimalLineDisplayed(FlowPanel.ItemOptimalLineDisplayed.THREE);
        // Integer.MAX_VALUE is passed as a second argument here, where the horizontal panel uses
        // the single-argument overload.
        panel.setCellsPager(PagerAdapterFromList.createWithList(cells, Integer.MAX_VALUE));
        return panel;
    }

}
