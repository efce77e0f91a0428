/*
 * A recording cell for movies that always shows the recording title, because it passes false for
 * the episode-title option, and that builds its card artwork for the 2x3 ratio.
 */
package ca.evtara.fiberemote.core.pvr.impl;

import ca.evtara.fiberemote.core.Executable;
import ca.evtara.fiberemote.core.artwork.Artwork;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ShowType;
import ca.evtara.fiberemote.core.card.CardService;
import ca.evtara.fiberemote.core.card.impl.AssetCardArtworkManagerFactoryImpl;
import ca.evtara.fiberemote.core.card.impl.CardArtworkManager;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.pvr.BaseSinglePvrItem;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.ui.dynamic.cell.AssetCell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;

import java.util.List;

public class RecordingMovieCellImpl
        extends RecordingCellImpl
        implements AssetCell
{
    /**
     * Takes the same arguments as the base cell except the episode-title flag, which is fixed to
     * false.
     */
    public RecordingMovieCellImpl(BaseSinglePvrItem recording,
                                  PvrService pvrService,
                                  ProgramDetailService programDetailService,
                                  ArtworkService artworkService,
                                  DateProvider dateProvider,
                                  CardService cardService,
                                  StartDateFormatting startDateFormatting,
                                  Executable.Callback<Cell> executeCallback)
    {
        super(recording, pvrService, programDetailService, artworkService, dateProvider, cardService, false, startDateFormatting, executeCallback);
    }

    @Override
    protected CardArtworkManager createCardArtworkManager(ShowType showType, List<Artwork> artworkList, Boolean showDefaultProgramCellArtworkAfterLogoFailure)
    {
        // Fixes the ratio at 2x3 and passes the show type, artwork list and fallback flag
        // unchanged to the asset card factory.
        return AssetCardArtworkManagerFactoryImpl.createAssetCardManagerForCell(ArtworkRatio.RATIO_2x3, showType, artworkList, showDefaultProgramCellArtworkAfterLogoFailure);
    }
}
