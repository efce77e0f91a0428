/*
 * Supplies the cells of a flow panel from the PVR's recorded list. Each update from the service
 * passes through a distinctUntilChanged step. The base class then calls filterList, which keeps
 * only the first date group and applies the given filter to it.
 */
package ca.evtara.fiberemote.core.ui.dynamic.cell.impl;

import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsGroup;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellsPagerDecorator;
import ca.evtara.fiberemote.core.ui.dynamic.cell.decorator.CellDecorator;
import ca.evtara.fiberemote.ticore.filters.Filter;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Collections;
import java.util.List;

public class PvrLatestRecordingsFlowPanelCellsDataSource extends FlowPanelCellsDataSourceFromObservableStateList<PvrRecordedRecording>
{
    private final PvrService pvrService;
    private final PvrRecordingsSorter pvrRecordingsSorter;
    private final Filter<PvrRecordedRecording> filter;

    public PvrLatestRecordingsFlowPanelCellsDataSource(CellDecorator<BaseSinglePvrItem> cellDecorator, PvrService pvrService, PvrRecordingsSorter pvrRecordingsSorter, Filter<PvrRecordedRecording> filter, CellsPagerDecorator cellsPagerDecorator)
    {
        super(cellDecorator, cellsPagerDecorator);
        this.pvrService = pvrService;
        this.pvrRecordingsSorter = pvrRecordingsSorter;
        this.filter = filter;
    }

    @Override
    protected List<PvrRecordedRecording> filterList(List<PvrRecordedRecording> recordings)
    {
        List<PvrRecordedRecording> todayRecordings = findRecentRecordings(recordings);
        return FilteredList.from(todayRecordings, filter);
    }

    private List<PvrRecordedRecording> findRecentRecordings(List<PvrRecordedRecording> recordings)
    {
        // Group order is whatever the sorter returns for DATE grouping; only index 0 is used.
        List<PvrRecordingsGroup<PvrRecordedRecording>> recordingsGroups = pvrRecordingsSorter.groupRecordedRecordings(recordings, PvrRecordingsSorter.SortingComparator.DATE);

        PvrRecordingsGroup<PvrRecordedRecording> firstRecordingGroupDate = SCRATCHCollectionUtils.firstOrNull(recordingsGroups);
        // No recordings means no groups, which yields an empty list instead of null.
        return (firstRecordingGroupDate == null) ? Collections.<PvrRecordedRecording> emptyList() : firstRecordingGroupDate.list;
    }

    @Override
    protected SCRATCHObservable<SCRATCHStateData<List<PvrRecordedRecording>>> listStateData()
    {
        // distinctUntilChanged drops repeated equal state emissions, so the base class does not
        // rebuild cells for an update that changes nothing.
        return pvrService.onRecordedProgramsListUpdated().distinctUntilChanged();
    }
}
