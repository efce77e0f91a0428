/*
 * Card section of type SHOWS_PEOPLE that wraps one fixed snapshot of a person's scheduled
 * programs. The constructor turns the programs into cells with the given cell decorator factory
 * and places them in observableContent through CardSectionHelper. fetchSectionData later replays
 * the same snapshot as an operation, with success data, errors or nothing at all.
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
public class PersonScheduleItemCardSectionImpl extends CardSectionImpl<
        List<ProgramSearchResultItem>, List<Cell>>
        implements ProgramListCardSection {

    /**
     * Set once from the constructor argument; later changes to the source are not seen, since only
     * this snapshot is kept.
     */
    private final SCRATCHStateData<List<ProgramSearchResultItem>> schedules;

    public PersonScheduleItemCardSectionImpl(SCRATCHStateData<List<ProgramSearchResultItem>> scheduleStateData,
                                             CellDecoratorProgramsSearchResultItemFactory factory) {
        super(CardSection.Type.SHOWS_PEOPLE);
        this.schedules = scheduleStateData;
        // This helper variant takes the cell decorator factory first, while the on-demand
        // section's variant takes navigation and playback services. nullSafe keeps a snapshot
        // without a list from arriving as null.
        CardSectionHelper.updateObservableContent(factory,
                SCRATCHCollectionUtils.nullSafe(scheduleStateData.getData()), observableContent);
    }

    @Nonnull
    @Override
    public String getDataNotAvailableText() {
        // Uses the scheduled-recordings empty title as this section's no-data text.
        return CoreLocalizedStrings.EMPTY_SCHEDULED_RECORDINGS_TITLE.get();
    }

    @Override
    protected SCRATCHOperation<List<ProgramSearchResultItem>> fetchSectionData() {
        // Success dispatches the program list and errors become a result response. A snapshot that
        // is neither, such as a pending one, leaves the returned operation without any dispatch.
        SCRATCHShallowOperation<List<ProgramSearchResultItem>> operation = new SCRATCHShallowOperation<>();
        if (schedules.isSuccess()) {
            operation.dispatchSuccess(schedules.getData());
        } else if (schedules.hasErrors()) {
            operation.dispatchResult(new SCRATCHOperationResultResponse<>(schedules.getErrors()));
        }
        return operation;
    }
}
