/*
 * Turns recorded recordings into one vertical flow panel. The recordings are ordered by
 * PvrRecordingsSorter's date sort, and each becomes a single-recording content item from
 * RecordingContentItemFactory. The items are then placed in a list-backed pager on the panel. An
 * empty input still yields one panel, with no cells.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName;
import ca.evtara.fiberemote.core.pvr.RecordingContentItemFactory;
import ca.evtara.fiberemote.core.pvr.impl.pages.ProgramCellTextLinesFormatter;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.ProgramStartDateFormatting;
import ca.evtara.fiberemote.core.ui.dynamic.page.RecordingsPage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.VerticalFlowPanelImpl;

import java.util.ArrayList;
import java.util.List;

public class GridRecordingsPagePanelCreationStrategy implements RecordingsPage.PanelCreationStrategy {

    private final PvrRecordingsSorter pvrRecordingsSorter;
    private final RecordingContentItemFactory recordingContentItemFactory;

    GridRecordingsPagePanelCreationStrategy(PvrRecordingsSorter pvrRecordingsSorter, RecordingContentItemFactory recordingContentItemFactory) {
        this.pvrRecordingsSorter = pvrRecordingsSorter;
        this.recordingContentItemFactory = recordingContentItemFactory;
    }

    @Override
    public List<Panel> createPanels(List<PvrRecordedRecording> pvrRecordings) {
        // The panel is added to the result before its pager is set. Because the list holds the
        // same object, callers still see the pager set later.
        List<Panel> panels = new ArrayList<Panel>();
        BaseFlowPanelImpl panel = new VerticalFlowPanelImpl();
        panels.add(panel);

        List cells = new ArrayList();

        for (PvrRecordedRecording recording : pvrRecordingsSorter.sortRecordedRecordingsByDate(pvrRecordings)) {
            // Every item gets the same settings: the series title skipped, start dates shown as
            // relative dates, the RECORDINGS_RECORDED analytics page name, and a final flag of
            // true.
            cells.add(recordingContentItemFactory.newSingleRecordingContentItem(recording, ProgramCellTextLinesFormatter.SKIP_SERIES_TITLE, ProgramStartDateFormatting.RELATIVE_DATE,
                                                                                FonseAnalyticsEventStaticPageName.RECORDINGS_RECORDED, true));
        }

        // The pager is created in one step from the fully built list, after sorting and item
        // creation have finished.
        panel.setCellsPager(PagerAdapterFromList.createWithList(cells));

        return panels;
    }
}
