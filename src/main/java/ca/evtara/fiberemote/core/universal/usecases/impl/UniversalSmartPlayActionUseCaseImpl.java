/*
 * Picks the smart play action for a single asset or a series by reusing the card use case that a
 * card screen would get. Each public method builds a card route string from the asset id and
 * locale. The shared helper parses that route, gets the card use case from the card factory and
 * limits its asset actions to play actions under a language-only filter. A smart-play selector
 * transformer then chooses the result, which is delivered as an observable of state data.
 */
package ca.evtara.fiberemote.core.universal.usecases.impl;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.PlayAssetAction;
import ca.evtara.fiberemote.core.route.Route;
import ca.evtara.fiberemote.core.route.RouteUtil;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCase;
import ca.evtara.fiberemote.core.universal.UniversalCardUseCasesFactory;
import ca.evtara.fiberemote.core.universal.impl.UniversalFilterImpl;
import ca.evtara.fiberemote.core.universal.mappers.AssetActionSelectorTransformerFactory;
import ca.evtara.fiberemote.core.universal.mappers.SmartPlayAssetActionSelectorTransformer;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;
import ca.evtara.fiberemote.core.universal.usecases.UniversalSmartPlayActionUseCase;
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultSource;
import ca.evtara.fiberemote.ticore.filters.ListFilter;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.List;

public class UniversalSmartPlayActionUseCaseImpl implements UniversalSmartPlayActionUseCase {

    private final UniversalCardUseCasesFactory universalCardUseCasesFactory;
    private final AssetActionSelectorTransformerFactory assetActionSelectorTransformerFactory;

    public UniversalSmartPlayActionUseCaseImpl(UniversalCardUseCasesFactory universalCardUseCasesFactory, AssetActionSelectorTransformerFactory assetActionSelectorTransformerFactory) {
        this.universalCardUseCasesFactory = universalCardUseCasesFactory;
        this.assetActionSelectorTransformerFactory = assetActionSelectorTransformerFactory;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<AssetAction>> forSingleAsset(final UniversalAssetId assetId, List<VoiceSearchResultSource> preferredSourceList, String locale) {
        // Only the supplier, supplier id and locale are filled in; the route's other slots get
        // blanks, nulls and false flags.
        String route = RouteUtil.createUniversalCardRouteForAsset(assetId.getSupplier(), assetId.getSupplierId(), "", "", locale, null, null, null, false, false);
        return getSmartPlayAssetAction(route, assetId, locale);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<AssetAction>> forSeries(final UniversalAssetId seriesId, List<VoiceSearchResultSource> preferredSourceList, String locale) {
        String route = RouteUtil.createUniversalCardRouteForSeries(seriesId.getSupplier(), seriesId.getSupplierId(), "", locale, null, false, false);
        return getSmartPlayAssetAction(route, seriesId, locale);
    }

    /**
     * The filter is supplied as an already successful state, so only the card's own actions drive
     * the stream. The success mapper applies the play filter to successful lists only, and the
     * transformer then selects one action. share() lets several subscribers reuse this one chain.
     */
    private SCRATCHObservable<SCRATCHStateData<AssetAction>> getSmartPlayAssetAction(String route, UniversalAssetId assetId, String locale) {
        final Route cardRoute = new Route(route);
        final UniversalCardUseCase useCase = universalCardUseCasesFactory.createUniversalCardUseCaseForRoute(cardRoute);
        final SmartPlayAssetActionSelectorTransformer transformer = assetActionSelectorTransformerFactory.createSmartPlayAssetActionSelectorTransformer();
        return useCase
                .filteredAssetActions(SCRATCHObservables.just(SCRATCHStateData.createSuccess(new UniversalFilterImpl(assetId, locale, "").asLanguageOnlyFilter())))
                .map(SCRATCHMappers.mapSuccessWith(playAssetActionListFilter))
                .compose(transformer)
                .share();
    }

    /**
     * The filter keeps no state, so one static instance serves every call.
     */
    private static final PlayAssetActionListFilter playAssetActionListFilter = new PlayAssetActionListFilter();

    private static class PlayAssetActionListFilter extends ListFilter<AssetAction, AssetAction> {
        @Override
        protected boolean passesFilter(AssetAction item) {
            // instanceof also keeps subclasses of PlayAssetAction and drops null items.
            return item instanceof PlayAssetAction;
        }
    }
}
