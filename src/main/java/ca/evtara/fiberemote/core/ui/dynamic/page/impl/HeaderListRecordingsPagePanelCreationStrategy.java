/*
 * Turns recorded recordings into one SeriesSeasonEpisodesFlowPanelImpl panel of
 * RecordingTvShowCellImpl cells, in the order given by PvrRecordingsSorter's date sort. Unlike the
 * grid strategy, cells are built directly and not through a content-item factory. This class
 * therefore holds every service a cell needs, injected once through the package-private
 * constructor and passed unchanged to each cell. The cells end up in a list-backed pager on the
 * panel. An empty input still yields the single panel with no cells.
 */
package ca.evtara.fiberemote.core.ui.dynamic.page.impl;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.impl.RecordingCellImpl;
import ca.evtara.fiberemote.core.pvr.impl.RecordingTvShowCellImpl;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.impl.NavigateToRouteCellExecuteCallback;
import ca.evtara.fiberemote.core.ui.dynamic.page.RecordingsPage;
import ca.evtara.fiberemote.core.ui.dynamic.panel.Panel;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.BaseFlowPanelImpl;
import ca.evtara.fiberemote.core.ui.dynamic.panel.impl.SeriesSeasonEpisodesFlowPanelImpl;

import java.util.ArrayList;
import java.util.List;

public class HeaderListRecordingsPagePanelCreationStrategy implements RecordingsPage.PanelCreationStrategy {

    /**
     * All seven dependencies are stored without null checks and shared by every cell this strategy
     * creates.
     */
    private final PvrRecordingsSorter pvrRecordingsSorter;
    private final PvrService pvrService;
    private final ProgramDetailService programDetailService;
    private final ArtworkService artworkService;
    private final DateProvider dateProvider;
    private final CardService cardService;
    private final NavigationService navigationService;

    HeaderListRecordingsPagePanelCreationStrategy(PvrRecordingsSorter pvrRecordingsSorter,
            PvrService pvrService,
            ProgramDetailService programDetailService,
            ArtworkService artworkService,
            DateProvider dateProvider,
            CardService cardService,
            NavigationService navigationService) {
        this.pvrRecordingsSorter = pvrRecordingsSorter;
        this.pvrService = pvrService;
        this.programDetailService = programDetailService;
        this.artworkService = artworkService;
        this.dateProvider = dateProvider;
        this.cardService = cardService;
        this.navigationService = navigationService;
    }

    @Override
    public List<Panel> createPanels(List<PvrRecordedRecording> pvrRecordings) {
        List<Panel> panels = new ArrayList<Panel>();
        // The panel goes into the result list first and receives its pager at the end. The list
        // holds the same object, so callers still see the later setCellsPager call.
        BaseFlowPanelImpl panel = new SeriesSeasonEpisodesFlowPanelImpl();
        panels.add(panel);

        List<Cell> cells = new ArrayList<Cell>();

        for (PvrRecordedRecording recording : pvrRecordingsSorter.sortRecordedRecordingsByDate(pvrRecordings)) {
            // Each cell gets relative start-date formatting, a flag of true, and its own
            // NavigateToRouteCellExecuteCallback. All of these callbacks wrap the one
            // navigationService.
            Cell cell = new RecordingTvShowCellImpl(recording,
                    pvrService,
                    programDetailService,
                    artworkService,
                    dateProvider,
                    cardService,
                    RecordingCellImpl.StartDateFormatting.RELATIVE_DATE,
                    true,
                    new NavigateToRouteCellExecuteCallback(navigationService));
            cells.add(cell);
        }

        // createWithList receives the fully built list, so the pager is populated in one step
        // after sorting and cell creation finish.
        panel.setCellsPager(PagerAdapterFromList.createWithList(cells));

        return panels;
    }
}
