/*
 * Shows recorded movies as one untitled vertical list. The recordings are grouped by the sorter
 * with date ordering. Only the ALL_MOVIES groups are kept, and their recordings are flattened into
 * cells in group order. The base class handles the pending, error and empty states before this
 * runs.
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

public class MoviesRecordedRecordingsPageCallback extends BaseRecordingsPageWithPendingListCallback<PvrRecordedRecording> {

    public MoviesRecordedRecordingsPageCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                SimplePage page,
                                                PvrRecordingsSorter pvrRecordingsSorter,
                                                PvrService pvrService,
                                                SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason,
                                                RecordingContentItemFactory recordingContentItemFactory,
                                                SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription) {
        super(subscriptionManager, page, pvrRecordingsSorter, pvrService, noReceiverSelectedReason, recordingContentItemFactory, accessibilityAddHeaderItemsCountToPanelAccessibleDescription);
    }

    @Override
    protected void replacePanels(List<PvrRecordedRecording> recordedRecordings) {
        // DATE ordering is applied by the sorter inside each group; this class keeps the order it
        // gets back.
        List<PvrRecordingsGroup<PvrRecordedRecording>> recordingsByTypes = pvrRecordingsSorter.groupRecordedRecordings(recordedRecordings, PvrRecordingsSorter.SortingComparator.DATE);
        List<Cell> movieRecordings = wrapMoviesRecordedRecordings(recordingsByTypes);

        List<Panel> panels = new ArrayList<>();
        // If no ALL_MOVIES group exists, the page gets an empty panel list. The base's empty
        // placeholder is not set here, because that only happens for an empty input list.
        if (!movieRecordings.isEmpty()) {
            panels.add(this.newVerticalFlowPanel(movieRecordings, null)); // no title for movies
        }
        page.replacePanels(panels, false);
    }

    private List<Cell> wrapMoviesRecordedRecordings(List<PvrRecordingsGroup<PvrRecordedRecording>> recordingsByTypes) {
        // The initial capacity is the number of groups, not recordings; the list grows as cells
        // are added.
        List<Cell> moviesCells = new ArrayList<>(recordingsByTypes.size());
        for (PvrRecordingsGroup<PvrRecordedRecording> group : recordingsByTypes) {
            // Groups of any other type are skipped entirely, so their recordings never reach this
            // page.
            if (group.type == PvrRecordingsGroup.Type.ALL_MOVIES) {
                for (PvrRecordedRecording recording : group.list) {
                    // Each movie shows its relative start date without the time, using the same
                    // title formatter as the in-conflict page.
                    Cell contentItem = newRecordingTvShowCell(recording, ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE, ProgramStartDateFormatting.RELATIVE_DATE);
                    moviesCells.add(contentItem);
                }
            }
        }
        return moviesCells;
    }
}
