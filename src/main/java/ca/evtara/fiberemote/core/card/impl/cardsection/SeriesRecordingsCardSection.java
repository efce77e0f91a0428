/*
 * Card section of type RECORDINGS holding one fixed snapshot of a series' recordings state data.
 * It is built by SeriesRecordingsCardSectionFactory, which SeriesCardSubsectionsMapper calls only
 * once its inputs are not pending. The constructor turns the recordings into cells with the cell
 * decorator factory and puts them in observableContent. fetchSectionData replays the snapshot as
 * an operation.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.ProgramListCardSection;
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
public class SeriesRecordingsCardSection extends CardSectionImpl<List<ProgramSearchResultItem>, List<Cell>> implements ProgramListCardSection {

    /**
     * Kept as given and never replaced; both the initial cells and every fetch come from this one
     * value.
     */
    private final SCRATCHStateData<List<ProgramSearchResultItem>> seriesRecordings;

    /**
     * Takes the state data first and the cell factory second, the reverse of
     * SeriesShowTimesCardSection's constructor.
     */
    public SeriesRecordingsCardSection(SCRATCHStateData<List<ProgramSearchResultItem>> seriesRecordingsStateData,
                                       CellDecoratorProgramsSearchResultItemFactory cellDecoratorProgramsSearchResultItemFactory) {
        super(CardSection.Type.RECORDINGS);
        this.seriesRecordings = seriesRecordingsStateData;
        // nullSafe stands in for the missing list of an errored snapshot, so the helper never sees
        // null.
        CardSectionHelper.updateObservableContent(cellDecoratorProgramsSearchResultItemFactory,
                SCRATCHCollectionUtils.nullSafe(seriesRecordingsStateData.getData()), observableContent);
    }

    @Nonnull
    @Override
    public String getDataNotAvailableText() {
        // Text shown when the series has no recorded items.
        return CoreLocalizedStrings.EMPTY_RECORDED_RECORDINGS_TITLE.get();
    }

    @Override
    protected SCRATCHOperation<List<ProgramSearchResultItem>> fetchSectionData() {
        // Success dispatches the recordings and errors are relayed as a result response. When
        // built through the subsections mapper the snapshot is not pending, so one of these
        // branches is taken.
        SCRATCHShallowOperation<List<ProgramSearchResultItem>> operation = new SCRATCHShallowOperation<>();
        if (seriesRecordings.isSuccess()) {
            operation.dispatchSuccess(seriesRecordings.getData());
        } else if (seriesRecordings.hasErrors()) {
            operation.dispatchResult(new SCRATCHOperationResultResponse<>(seriesRecordings.getErrors()));
        }
        return operation;
    }
}
