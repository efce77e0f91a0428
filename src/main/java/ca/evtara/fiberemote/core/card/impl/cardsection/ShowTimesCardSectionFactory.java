package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorProgramsSearchResultItemFactory;

import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.io.Serializable;

/**
 * Makes the show-times section of a show card. Every section it makes shares the cell decorator
 * factory.
 */
public class ShowTimesCardSectionFactory implements Serializable
{
    private final CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory;

    public ShowTimesCardSectionFactory(CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory)
    {
        this.cellDecoratorProgramsSearchResultItemFactory = cellDecoratorProgramsSearchResultItemFactory;
    }

    /**
     * The show times are the other airings of the program, so only the channel, the start date of
     * the airing shown and the program id select them; the titles and series ids of the card do
     * not change them.
     */
    public ShowTimesCardSection create(EpgChannel epgChannel, KompatInstant startDate, String showTitle, String episodeTitle,
                                       String pvrSeriesId, String seriesId, String programId)
    {
        return new ShowTimesCardSection(cellDecoratorProgramsSearchResultItemFactory, epgChannel, startDate, programId);
    }
}
