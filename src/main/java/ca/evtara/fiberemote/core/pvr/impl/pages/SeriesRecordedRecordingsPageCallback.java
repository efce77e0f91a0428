/*
 * Turns a list of recorded recordings into the panels of a series page: replacePanels asks the
 * sorter to group the recordings by date, wrapEpisodesGroupedBySeries turns each series group into
 * one cell, and those cells go into a single vertical flow panel that replaces the page's panels.
 * Groups of any other type add nothing to the page. The grid-view flag given at construction is
 * carried into every multi-episode series item.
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

public class SeriesRecordedRecordingsPageCallback extends BaseRecordingsPageWithPendingListCallback<PvrRecordedRecording>
{
    /**
     * Set once by the constructor and passed unchanged to each multi-episode series item.
     */
    private boolean isEpisodeRecordingsGridViewFeatureEnabled;

    public SeriesRecordedRecordingsPageCallback(SCRATCHSubscriptionManager subscriptionManager, SimplePage page, PvrRecordingsSorter pvrRecordingsSorter,
                                                PvrService pvrService, SCRATCHObservable<ReceiversService.NoReceiverSelectedReason> noReceiverSelectedReasonObservable,
                                                RecordingContentItemFactory recordingContentItemFactory, SCRATCHObservable<Boolean> pendingListObservable,
                                                boolean isEpisodeRecordingsGridViewFeatureEnabled)
    {
        super(subscriptionManager, page, pvrRecordingsSorter, pvrService, noReceiverSelectedReasonObservable, recordingContentItemFactory, pendingListObservable);
        this.isEpisodeRecordingsGridViewFeatureEnabled = isEpisodeRecordingsGridViewFeatureEnabled;
    }

    @Override
    protected void replacePanels(List<PvrRecordedRecording> data)
    {
        // Grouping uses the DATE comparator; the group types produced here decide which recordings
        // reach the page, since only series groups are wrapped below.
        List<PvrRecordingsGroup<PvrRecordedRecording>> groupsOfRecordings = pvrRecordingsSorter.groupRecordedRecordings(data, PvrRecordingsSorter.SortingComparator.DATE);

        List<Panel> panels = new ArrayList<Panel>();
        final List<Cell> episodesCells = wrapEpisodesGroupedBySeries(groupsOfRecordings);
        // When no series group yields a cell the panel list stays empty, and the page still
        // receives that empty list.
        if(!episodesCells.isEmpty())
        {
            panels.add(newVerticalFlowPanel(episodesCells, null));
        }

        page.replacePanels(panels, false);
    }

    private List<Cell> wrapEpisodesGroupedBySeries(List<PvrRecordingsGroup<PvrRecordedRecording>> groupsOfRecordings)
    {
        // Sized to the group count because each group adds at most one cell.
        final List<Cell> episodesCells = new ArrayList<>(groupsOfRecordings.size());
        for (PvrRecordingsGroup<PvrRecordedRecording> group : groupsOfRecordings)
        {
            if (group.type == PvrRecordingsGroup.Type.EPISODES_GROUPED_BY_SERIES)
            {
                // A group of two or more episodes becomes one series item; an empty group also
                // takes this branch, since the test is only against one.
                if (group.list.size() != 1)
                {
                    episodesCells.add(newRecordingTvSeriesContentItem(group, ProgramCellTextLinesFormatter.SERIES_AND_EPISODE_TITLE, isEpisodeRecordingsGridViewFeatureEnabled));
                }
                else
                {
                    //avoid grouping with one item making no sense
                    episodesCells.add(newRecordingTvShowCell(group.list.get(0), ProgramCellTextLinesFormatter.SKIP_SERIES_TITLE, ProgramStartDateFormatting.RELATIVE_DATE));
                }
            }
        }
        return episodesCells;
    }
}
