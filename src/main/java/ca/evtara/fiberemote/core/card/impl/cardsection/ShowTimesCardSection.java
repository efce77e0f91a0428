/*
 * Finds the other airings of one program on one channel and turns them into cells for the card. A
 * call to fetchSectionData starts a program search from the card's start date, ordered by start
 * time. When the results come back, it drops the card's own airing and pushes cells built from the
 * rest into the inherited observableContent. Only after that does it complete the returned
 * operation with the same list. Search errors complete the operation with those errors and leave
 * the cells unchanged.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.ScheduleItemListCardSection;
import ca.evtara.fiberemote.core.card.impl.CardSectionImpl;
import ca.evtara.fiberemote.core.card.impl.cardsection.helper.CardSectionHelper;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.search.SearchResult;
import ca.evtara.fiberemote.core.search.SearchResultListener;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorProgramsSearchResultItemFactory;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Show-times section of a show card: the coming airings of the same program on the same channel,
 * soonest first, the airing of the card itself left out. Each fetch searches again.
 */
public class ShowTimesCardSection extends CardSectionImpl<List<ProgramSearchResultItem>, List<Cell>> implements ScheduleItemListCardSection
{
    private final CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory;
    private final EpgChannel epgChannel;
    /**
     * Serves both as the time the search starts from and as the instant that identifies the card's
     * own airing, which is removed from the results.
     */
    private final KompatInstant startDate;
    private final String programId;

    public ShowTimesCardSection(CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory,
                                EpgChannel epgChannel, KompatInstant startDate, String programId)
    {
        // Declares the section as the SHOWS type, the value other code reads through the
        // CardSection type.
        super(CardSection.Type.SHOWS);
        this.cellDecoratorProgramsSearchResultItemFactory = cellDecoratorProgramsSearchResultItemFactory;
        this.epgChannel = epgChannel;
        this.startDate = startDate;
        this.programId = programId;
    }

    @Nonnull
    @Override
    public String getDataNotAvailableText()
    {
        return CoreLocalizedStrings.CARD_SECTION_LIST_PROGRAM_EMPTY.get();
    }

    @Override
    protected SCRATCHOperation<List<ProgramSearchResultItem>> fetchSectionData()
    {
        final SCRATCHShallowOperation<List<ProgramSearchResultItem>> operation = new SCRATCHShallowOperation<>();
        // Uses searchService, inherited rather than declared here, and returns at once; the
        // listener below completes the operation later. The comparator orders results from
        // earliest to latest start date.
        searchService.searchByProgramId(programId, epgChannel, startDate,
                (first, second) -> first.getStartDate().compareTo(second.getStartDate()),
                new SearchResultListener<ProgramSearchResultItem>()
                {
                    @Override
                    public void onSearchResult(SearchResult<ProgramSearchResultItem> searchResult)
                    {
                        // Copies the results through nullSafe into a new list, so removeIf below
                        // edits this copy and not the list held by the search result.
                        List<ProgramSearchResultItem> showTimes = new ArrayList<>(SCRATCHCollectionUtils.nullSafe(searchResult.getSearchResultItems()));
                        // Matches on an equal instant, not on identity. For example, if the card's
                        // airing starts at 20:00, every result that starts at exactly 20:00 is
                        // removed and results at 21:00 and later stay.
                        showTimes.removeIf(item -> item.getStartDate().compareTo(startDate) == 0);
                        // Cells are requested before success is dispatched, so cells and operation
                        // result come from the same filtered list.
                        CardSectionHelper.updateObservableContent(cellDecoratorProgramsSearchResultItemFactory, showTimes, observableContent);
                        operation.dispatchSuccess(showTimes);
                    }

                    @Override
                    public void onSearchErrors(List<SCRATCHOperationError> errors)
                    {
                        // Only the operation fails here; observableContent keeps whatever cells it
                        // last held.
                        operation.dispatchErrors(errors);
                    }
                });
        return operation;
    }
}
