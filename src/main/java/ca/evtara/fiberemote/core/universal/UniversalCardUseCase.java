/*
 * Declares what a universal card needs to know about one asset, keyed by a UniversalAssetId. A few
 * plain facts are returned at once: the id, whether it is a series, and whether it is adult.
 * Everything else comes back as an observable stream: series id, info, actions, filters,
 * providers, live items, counts, pre-order status and artwork. Most streams wrap their value in
 * SCRATCHStateData. Methods that depend on the filter take it as an observable of SCRATCHStateData
 * rather than as a fixed value.
 */
package ca.evtara.fiberemote.core.universal;

import ca.evtara.fiberemote.core.artwork.ArtworkFilter;
import ca.evtara.fiberemote.core.artwork.ArtworkPreference;
import ca.evtara.fiberemote.core.artwork.ArtworkRatio;
import ca.evtara.fiberemote.core.artwork.ArtworkService;
import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.card.universal.LiveItem2;
import ca.evtara.fiberemote.core.universal.model.UniversalAssetId;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public interface UniversalCardUseCase {
    UniversalAssetId universalAssetId();

    boolean isUniversalSeries();

    boolean isAdult();

    /**
     * A missing series id is shown as an empty SCRATCHOptional inside the stream, not through a
     * state wrapper.
     */
    SCRATCHObservable<SCRATCHOptional<UniversalAssetId>> universalSeriesAssetId();

    SCRATCHObservable<SCRATCHStateData<UniversalAssetInfo>> assetInfo(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable);

    /**
     * Takes no filter, unlike filteredAssetActions just below, which narrows the actions by the
     * given filter stream.
     */
    SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> assetActions();

    SCRATCHObservable<SCRATCHStateData<List<AssetAction>>> filteredAssetActions(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable);

    /**
     * These two counts emit bare Integers, with no SCRATCHStateData wrapper around them.
     */
    SCRATCHObservable<Integer> vodAssetsCountForCurrentFilter(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable);

    SCRATCHObservable<Integer> numberOfPurchasableVodAssetsForCurrentFilter(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable);

    SCRATCHObservable<SCRATCHStateData<List<LiveItem2>>> liveItems(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable);

    SCRATCHObservable<SCRATCHStateData<List<UniversalFilter>>> availableFilters();

    SCRATCHObservable<SCRATCHStateData<List<String>>> providers(SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable);

    SCRATCHObservable<SCRATCHStateData<Boolean>> isPreOrdered();

    /**
     * Width, height, preference, content mode, ratio and artwork filters describe the wanted
     * image, and the filter stream can also shape the choice.
     */
    SCRATCHObservable<SCRATCHStateData<String>> artworkUrl(int width, int height, ArtworkPreference preference, ArtworkService.ContentMode preferredContentMode, ArtworkRatio artworkRatio, List<ArtworkFilter> artworkFilters, SCRATCHObservable<SCRATCHStateData<UniversalFilter>> universalFilterObservable);
}
