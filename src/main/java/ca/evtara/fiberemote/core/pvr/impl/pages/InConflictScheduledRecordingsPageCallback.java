/*
 * Shows scheduled recordings that are in conflict as a single untitled vertical list. The sorter
 * orders the recordings, and each one becomes a cell with series and episode titles and a relative
 * date and time. The base class handles the pending, error and empty states. This class also hides
 * the page whenever there is nothing to show.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.ArrayList;
import java.util.List;

public class InConflictScheduledRecordingsPageCallback extends BaseRecordingsPageWithPendingListCallback<PvrScheduledRecording> {

    public InConflictScheduledRecordingsPageCallback(SCRATCHSubscriptionManager subscriptionManager,
                                                     SimplePage page,
                                                     PvrRecordingsSorter pvrRecordingsSorter,
                                                     PvrService pvrService,
                                                     SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason,
                                                     RecordingContentItemFactory recordingContentItemFactory,
                                                     SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription) {
        super(subscriptionManager, page, pvrRecordingsSorter, pvrService, noReceiverSelectedReason, recordingContentItemFactory, accessibilityAddHeaderItemsCountToPanelAccessibleDescription);
    }

    @Override
    public void onEvent(SCRATCHStateData<List<PvrScheduledRecording>> data) {
        // The base handling runs first. Visibility is then decided from the payload, so pending or
        // error states, whose payload is null or empty, leave the page hidden.
        super.onEvent(data);
        page.setVisibility(!SCRATCHCollectionUtils.isNullOrEmpty(data.getData()));
    }

    @Override
    protected void replacePanels(List<PvrScheduledRecording> recordedRecordings) {
        List<Cell> inConflictScheduledRecordings = wrapInConflictScheduledRecordings(pvrRecordingsSorter.sortInConflictScheduledRecordings(recordedRecordings));

        List<Panel> panels = new ArrayList<>();
        // An empty sorted result yields an empty panel list, which also hides the page just below.
        if (!inConflictScheduledRecordings.isEmpty()) {
            panels.add(this.newVerticalFlowPanel(inConflictScheduledRecordings, null));
        }
        page.replacePanels(panels, false);
        // When the page has a panel, onEvent sets visibility again from the raw data right after
        // this call, so the two settings agree unless the sorter dropped every recording.
        page.setVisibility(!panels.isEmpty());
    }

    private List<Cell> wrapInConflictScheduledRecordings(List<PvrScheduledRecording> inConflictScheduledRecordings) {
        List<Cell> cells = new ArrayList<>(inConflictScheduledRecordings.size());
        for (PvrScheduledRecording recording : inConflictScheduledRecordings) {
            // Uses the relative date and time format, while the movies page shows only the
            // relative date.
            Cell contentItem = newRecordingTvShowCell(recording, ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE, ProgramStartDateFormatting.RELATIVE_DATE_AND_TIME);
            cells.add(contentItem);
        }
        return cells;
    }
}
