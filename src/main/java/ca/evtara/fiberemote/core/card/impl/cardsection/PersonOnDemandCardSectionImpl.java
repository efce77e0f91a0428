/*
 * Card section of type ON_DEMAND that wraps one fixed snapshot of a person's VOD asset state data.
 * The constructor fills observableContent from the assets straight away through CardSectionHelper.
 * It also passes the navigation service and the base class's playbackAvailabilityService to the
 * helper. fetchSectionData replays the same snapshot as an operation.
 */
package ca.evtara.fiberemote.core.card.impl.cardsection;

import ca.evtara.fiberemote.core.CoreLocalizedStrings;
import ca.evtara.fiberemote.core.card.cardsection.CardSection;
import ca.evtara.fiberemote.core.card.cardsection.VodAssetsListCardSection;
import ca.evtara.fiberemote.core.card.impl.CardSectionImpl;
import ca.evtara.fiberemote.core.card.impl.cardsection.helper.CardSectionHelper;
import ca.evtara.fiberemote.core.navigation.NavigationService;
import ca.evtara.fiberemote.core.search.resultitem.AssetsSearchResultItem;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationResultResponse;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.util.List;

import javax.annotation.Nonnull;

public class PersonOnDemandCardSectionImpl extends CardSectionImpl<List<AssetsSearchResultItem>,
        List<Object>> implements VodAssetsListCardSection {
    /**
     * Captured once in the constructor and never replaced, so every fetch reports the same state.
     */
    private final SCRATCHStateData<List<AssetsSearchResultItem>> personVodAssets;

    public PersonOnDemandCardSectionImpl(SCRATCHStateData<List<AssetsSearchResultItem>> data,
                                         NavigationService navigationService) {
        super(CardSection.Type.ON_DEMAND);
        this.personVodAssets = data;

        // nullSafe keeps a pending or errored snapshot, whose getData has no list, from reaching
        // the helper as null.
        CardSectionHelper.updateObservableContent(SCRATCHCollectionUtils.nullSafe(data.getData()),
                observableContent, navigationService, playbackAvailabilityService);
    }

    @Nonnull
    @Override
    public String getDataNotAvailableText() {
        // Text the section shows when it has no assets to list.
        return CoreLocalizedStrings.CARD_SECTION_LIST_PEOPLE_EMPTY.get();
    }

    @Override
    protected SCRATCHOperation<List<AssetsSearchResultItem>> fetchSectionData() {
        // A success dispatches the list, and errors are dispatched as a result response. If the
        // snapshot is neither, as when pending, the operation is returned without any dispatch.
        SCRATCHShallowOperation<List<AssetsSearchResultItem>> scratchShallowOperation = new SCRATCHShallowOperation<>();
        if (personVodAssets.isSuccess()) {
            scratchShallowOperation.dispatchSuccess(personVodAssets.getData());
        } else if (personVodAssets.hasErrors()) {
            scratchShallowOperation.dispatchResult(new SCRATCHOperationResultResponse<>(personVodAssets.getErrors()));
        }
        return scratchShallowOperation;
    }
}
