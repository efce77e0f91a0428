/*
 * Turns the fake recordings of a FakePvrProvider into display cells, one cell per recording, in
 * list order. Both public methods follow the same path: read the provider's cached list, pick a
 * movie cell when the item's show type is MOVIE and a TV-show cell otherwise, and hand each cell
 * the same services given to the constructor. Every cell is built with relative start-date
 * formatting.
 */
package ca.evtara.fiberemote.core.pvr.fake;

import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.impl.RecordingCellImpl;
import ca.evtara.fiberemote.core.pvr.impl.RecordingMovieCellImpl;
import ca.evtara.fiberemote.core.pvr.impl.RecordingTvShowCellImpl;
import ca.evtara.fiberemote.core.pvr.recorded.PvrRecordedRecording;
import ca.evtara.fiberemote.core.pvr.scheduled.PvrScheduledRecording;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds recording cells from the fake recordings of a {@link FakePvrProvider}.
 */
public class FakePvrDynamicContent {
    private final PvrService pvrService;
    private final CardService cardService = null;
    private final ProgramDetailService programDetailService;
    private final ArtworkService artworkService;
    private final DateProvider dateProvider;

    public FakePvrDynamicContent(PvrService pvrService, ProgramDetailService programDetailService, ArtworkService artworkService, DateProvider dateProvider) {
        this.pvrService = pvrService;
        this.programDetailService = programDetailService;
        this.artworkService = artworkService;
        this.dateProvider = dateProvider;
    }

    /**
     * Each call builds new cell objects, but the provider caches its list, so repeated calls wrap
     * the same scheduled recording instances.
     */
    public List<Cell> createPvrScheduledCellsForProvider(FakePvrProvider fakePvrProvider) {
        List<Cell> cells = new ArrayList<>();
        Iterator<PvrScheduledRecording> iterator = fakePvrProvider.getScheduledRecordings().iterator();
        while (iterator.hasNext()) {
            BaseSinglePvrItem item = iterator.next();
            // Only an exact MOVIE match takes the movie branch; any other show type, null
            // included, produces a TV-show cell.
            if (item.getShowType() == ShowType.MOVIE) {
                cells.add(new RecordingMovieCellImpl(item, pvrService, programDetailService, artworkService, dateProvider, cardService, RecordingCellImpl.StartDateFormatting.RELATIVE_DATE, null));
            } else {
                // The extra false argument is specific to TV-show cells; movie cells take no such
                // flag.
                cells.add(new RecordingTvShowCellImpl(item, pvrService, programDetailService, artworkService, dateProvider, cardService, RecordingCellImpl.StartDateFormatting.RELATIVE_DATE, false, null));
            }
        }

        return cells;
    }

    /**
     * Works like the scheduled variant but reads the provider's recorded list, so calling it twice
     * gives two cell lists over the same recordings.
     */
    public List<Cell> createPvrRecordedCellsForProvider(FakePvrProvider provider) {
        List<Cell> cells = new ArrayList<>();
        Iterator<PvrRecordedRecording> iterator = provider.getRecordedRecordings().iterator();
        while (iterator.hasNext()) {
            BaseSinglePvrItem item = iterator.next();
            // The same rule as for scheduled items applies: only MOVIE gives a movie cell, and
            // every other value, null included, gives a TV-show cell.
            if (item.getShowType() == ShowType.MOVIE) {
                cells.add(new RecordingMovieCellImpl(item, pvrService, programDetailService, artworkService, dateProvider, cardService, RecordingCellImpl.StartDateFormatting.RELATIVE_DATE, null));
            } else {
                cells.add(new RecordingTvShowCellImpl(item, pvrService, programDetailService, artworkService, dateProvider, cardService, RecordingCellImpl.StartDateFormatting.RELATIVE_DATE, false, null));
            }
        }

        return cells;
    }

}
