/*
 * Card section of type SHOWS that wraps one fixed snapshot of a series' show-times state data. The
 * constructor turns the programs into cells with the cell decorator factory and places them in
 * observableContent through CardSectionHelper. fetchSectionData replays that same snapshot as an
 * operation. It dispatches success data or errors, and dispatches nothing when the snapshot is
 * neither.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.ScheduleItemListCardSection;
import ca.evtara.fiberemote.core.card.impl.CardSectionImpl;
import ca.evtara.fiberemote.core.card.impl.cardsection.helper.CardSectionHelper;
import ca.evtara.fiberemote.core.search.resultitem.ProgramSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.cell.Cell;
import ca.evtara.fiberemote.core.ui.dynamic.cell.CellDecoratorProgramsSearchResultItemFactory;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class SeriesShowTimesCardSection extends CardSectionImpl<List<ProgramSearchResultItem>, List<Cell>> implements ScheduleItemListCardSection {

    /**
     * Set once in the constructor; both the initial cells and every fetch read this one snapshot.
     */
    private final SCRATCHStateData<List<ProgramSearchResultItem>> showTimes;

    /**
     * Takes the cell factory first and the state data second, the reverse of
     * SeriesRecordingsCardSection's constructor.
     */
    public SeriesShowTimesCardSection(final CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory,
                                      SCRATCHStateData<List<ProgramSearchResultItem>> seriesShowTimes) {
        super(CardSection.Type.SHOWS);
        this.showTimes = seriesShowTimes;
        // Reads the field just assigned, so the assignment must stay above this call; nullSafe
        // keeps a missing list from reaching the helper as null.
        CardSectionHelper.updateObservableContent(cellDecoratorProgramsSearchResultItemFactory,
                SCRATCHCollectionUtils.nullSafe(showTimes.getData()), observableContent);
    }

    @Nonnull
    @Override
    public String getDataNotAvailableText() {
        // Uses the generic empty program-list text as this section's no-data text.
        return CoreLocalizedStrings.CARD_SECTION_LIST_PROGRAM_EMPTY.get();
    }

    @Override
    protected SCRATCHOperation<List<ProgramSearchResultItem>> fetchSectionData() {
        // Success dispatches the show times and errors are relayed as a result response. A pending
        // snapshot falls through both branches and leaves the operation without any dispatch.
        SCRATCHShallowOperation<List<ProgramSearchResultItem>> operation = new SCRATCHShallowOperation<>();
        if (showTimes.isSuccess()) {
            operation.dispatchSuccess(showTimes.getData());
        } else if (showTimes.hasErrors()) {
            operation.dispatchResult(new SCRATCHOperationResultResponse<>(showTimes.getErrors()));
        }
        return operation;
    }
}
