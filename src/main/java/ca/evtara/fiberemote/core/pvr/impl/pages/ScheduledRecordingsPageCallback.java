/*
 * Builds the panels of the scheduled recordings page. The base class calls replacePanels with the
 * scheduled list. This override can add a conflicts panel first, then adds one panel for each
 * sorter group, titled with the relative start date of the group's first recording. Panels and
 * their title and cell pairs are collected side by side in two lists, and both lists go to
 * refreshPanels in one call.
 */
package ca.evtara.fiberemote.core.pvr.impl.pages;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.formatting.DateFormatterUtils;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.receivers.ReceiversService;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsGroup;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.page.impl.SimplePage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.ticore.date.DateFormatter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.tuples.SCRATCHPair;

import java.util.ArrayList;
import java.util.List;

public class ScheduledRecordingsPageCallback extends BaseRecordingsPageWithPendingListCallback<PvrScheduledRecording> {

    private final DateProvider dateProvider;
    private final DateFormatter dateFormatter;
    /**
     * When false, conflicting recordings get no separate panel and appear only in their date
     * groups.
     */
    private final boolean addInConflictScheduledRecordings;

    public ScheduledRecordingsPageCallback(SCRATCHSubscriptionManager subscriptionManager,
                                           SimplePage page,
                                           PvrRecordingsSorter pvrRecordingsSorter,
                                           PvrService pvrService,
                                           SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReason,
                                           RecordingContentItemFactory recordingContentItemFactory,
                                           SCRATCHObservable<Boolean> accessibilityAddHeaderItemsCountToPanelAccessibleDescription,
                                           DateProvider dateProvider,
                                           DateFormatter dateFormatter,
                                           boolean addInConflictScheduledRecordings) {
        super(subscriptionManager, page, pvrRecordingsSorter, pvrService, noReceiverSelectedReason, recordingContentItemFactory, accessibilityAddHeaderItemsCountToPanelAccessibleDescription);
        this.dateProvider = dateProvider;
        this.dateFormatter = dateFormatter;
        this.addInConflictScheduledRecordings = addInConflictScheduledRecordings;
    }

    @Override
    protected void replacePanels(List<PvrScheduledRecording> scheduledRecordings) {
        // panels and titledCells grow together, one entry each per panel and in the same order, so
        // refreshPanels can match them by position.
        List<Panel> panels = new ArrayList<>();
        List<SCRATCHPair<String, List<Cell>>> titledCells = new ArrayList<>();
        if (addInConflictScheduledRecordings) {
            addInConflictScheduledRecordingsPanel(scheduledRecordings, panels, titledCells);
        }
        // With an empty list no date groups are built. The conflicts method still runs on the
        // empty list when its flag is set.
        if (!scheduledRecordings.isEmpty()) {
            addScheduledRecordingsPanels(scheduledRecordings, panels, titledCells);
        }
        refreshPanels(titledCells, panels);
    }

    private void addInConflictScheduledRecordingsPanel(List<PvrScheduledRecording> scheduledRecordings, List<Panel> panels, List<SCRATCHPair<String, List<Cell>>> titledCells) {
        // No cell-emptiness check is needed because the wrap method gives one cell per recording
        // and the list is already known to be non-empty.
        List<PvrScheduledRecording> inConflictScheduledRecordings = pvrRecordingsSorter.sortInConflictScheduledRecordings(scheduledRecordings);
        if (!inConflictScheduledRecordings.isEmpty()) {
            List<Cell> cells = wrapInConflictScheduledRecordings(inConflictScheduledRecordings);
            String title = CoreLocalizedStrings.RECORDINGS_SECTION_CONFLICTS.get();
            panels.add(newHorizontalFlowPanel(PvrRecordingsGroup.Type.CONFLICTS, cells, title));
            titledCells.add(new SCRATCHPair<>(title, cells));
        }
    }

    private List<Cell> wrapInConflictScheduledRecordings(List<PvrScheduledRecording> inConflictScheduledRecordings) {
        List<Cell> cells = new ArrayList<>(inConflictScheduledRecordings.size());
        for (PvrScheduledRecording scheduledRecording : inConflictScheduledRecordings) {
            cells.add(newRecordingTvShowCell(scheduledRecording, ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE, ProgramStartDateFormatting.RELATIVE_DATE_AND_TIME));
        }
        return cells;
    }

    private void addScheduledRecordingsPanels(List<PvrScheduledRecording> scheduledRecordings, List<Panel> panels, List<SCRATCHPair<String, List<Cell>>> titledCells) {
        // groups and groupedCells line up by index, because the wrap method emits one cell list
        // per group, even for an empty group. The emptiness check below skips empty groups, so
        // get(0) never runs on an empty group.
        List<List<PvrScheduledRecording>> groups = pvrRecordingsSorter.groupScheduledRecordings(scheduledRecordings);
        List<List<Cell>> groupedCells = wrapGroupedScheduleRecordings(groups);
        for (int i = 0; i < groupedCells.size(); i++) {
            List<Cell> cells = groupedCells.get(i);
            if (!cells.isEmpty()) {
                // The sorter's order within each group decides which recording's start date names
                // the panel.
                PvrScheduledRecording topRecording = groups.get(i).get(0);
                String title = getPanelTitle(topRecording);
                panels.add(newHorizontalFlowPanel(PvrRecordingsGroup.Type.EPISODES_GROUPED_BY_SERIES, cells, title));
                titledCells.add(new SCRATCHPair<>(title, cells));
            }
        }
    }

    private List<List<Cell>> wrapGroupedScheduleRecordings(List<List<PvrScheduledRecording>> groups) {
        List<List<Cell>> groupedCells = new ArrayList<>(groups.size());
        for (List<PvrScheduledRecording> group : groups) {
            List<Cell> cells = new ArrayList<>(group.size());
            for (PvrScheduledRecording scheduledRecording : group) {
                // Cells show only hour and minutes, because the panel title already carries the
                // date.
                cells.add(newRecordingTvShowCell(scheduledRecording, ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE, ProgramStartDateFormatting.HOUR_MINUTES));
            }
            groupedCells.add(cells);
        }
        return groupedCells;
    }

    private String getPanelTitle(PvrScheduledRecording topRecording) {
        // now() is read on each build, so a title is relative to the moment the panels were built,
        // not to when they are viewed.
        return DateFormatterUtils.formatRelativeDate(dateFormatter, dateProvider.now(), topRecording.getStartDate(), DateFormatter.DateFormat.SHORT_MONTH_LONG_DAY);
    }
}
