/*
 * Fills a recordings page with recently recorded recordings. replacePanels groups the received
 * list by date through the sorter and turns only the all-recent-recordings group into program
 * cells. It then replaces the page's panels with one vertical flow panel that holds those cells.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsGroup;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class RecentRecordedRecordingsPageCallback extends BaseRecordingsPageWithPendingListCallback<PvrRecordedRecording> {

    public RecentRecordedRecordingsPageCallback(final SCRATCHSubscriptionManager subscriptionManager,
                                                final SimplePage page,
                                                final PvrRecordingsSorter pvrRecordingsSorter,
                                                final PvrService pvrService,
                                                final SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverReasonObservable,
                                                final RecordingContentItemFactory recordingContentItemFactory,
                                                final SCRATCHObservable<Boolean> isPvrEnabledObservable) {
        super(subscriptionManager, page, pvrRecordingsSorter, pvrService, noReceiverReasonObservable, recordingContentItemFactory, isPvrEnabledObservable);
    }

    @Override
    protected void replacePanels(List<PvrRecordedRecording> pvrRecordedRecordingEpisodes) {
        // Grouping uses the DATE comparator, so cells follow the order the sorter gives within the
        // recent group.
        List<Cell> cellPanels = wrapRecentRecordedRecordings(pvrRecordingsSorter.groupRecordedRecordings(pvrRecordedRecordingEpisodes, PvrRecordingsSorter.SortingComparator.DATE));
        List<Panel> panels = new ArrayList<>();
        // With no recent recordings the page gets an empty panel list rather than an empty flow
        // panel.
        if (!cellPanels.isEmpty()) {
            panels.add(newVerticalFlowPanel(cellPanels, null));
        }
        // Replaces all panels at once, so earlier cells are dropped even when the new list is
        // empty.
        page.replacePanels(panels, false);
    }

    private List<Cell> wrapRecentRecordedRecordings(final List<PvrRecordingsGroup<PvrRecordedRecording>> pvrRecordingGroups) {
        // Sized by group count only as an initial capacity; the list grows with the number of
        // recordings.
        List<Cell> list = new ArrayList<>(pvrRecordingGroups.size());
        for (PvrRecordingsGroup<PvrRecordedRecording> pvrRecordingGroup : pvrRecordingGroups) {
            // Groups of any other type are skipped, so recordings appear only through the
            // all-recent-recordings group.
            if (pvrRecordingGroup.type == PvrRecordingsGroup.Type.ALL_RECENT_RECORDINGS) {
                for (PvrRecordedRecording pvrRecordedRecording : pvrRecordingGroup.list) {
                    // Each cell shows the series and episode titles and a relative start date.
                    list.add(newRecordingTvShowCell(pvrRecordedRecording, ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE, ProgramStartDateFormatting.RELATIVE_DATE));
                }
            }
        }
        return list;
    }

}
