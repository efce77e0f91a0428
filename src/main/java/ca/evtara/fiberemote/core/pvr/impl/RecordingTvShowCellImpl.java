/*
 * Wraps a single PVR item as a cell that also satisfies TvShowCell while adding no behaviour of
 * its own. Every dependency is handed unchanged to RecordingCellImpl, so all cell behaviour comes
 * from that superclass.
 */
package ca.evtara.fiberemote.core.pvr.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.TvShowCell;

public class RecordingTvShowCellImpl extends RecordingCellImpl implements TvShowCell
{
    public RecordingTvShowCellImpl(BaseSinglePvrItem pvrItem, PvrService pvrService,
                                   ProgramDetailService programDetailService, ArtworkService artworkService,
                                   DateProvider dateProvider, CardService cardService,
                                   RecordingCellImpl.StartDateFormatting startDateFormatting, boolean pvrEnabled,
                                   Executable.Callback<Cell> refreshCallback)
    {
        // The superclass takes pvrEnabled before startDateFormatting, the reverse of this
        // constructor's parameter order, so keep the two swapped here when either signature
        // changes.
        super(pvrItem, pvrService, programDetailService, artworkService, dateProvider, cardService, pvrEnabled, startDateFormatting, refreshCallback);
    }
}
