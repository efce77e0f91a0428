/*
 * Produces static marker lists as an observable that emits one success state holding either
 * [PRE_ORDER] or an empty list. Each overload reads pre-order data from a different source: a
 * VodAsset's offers, a unified asset's or mixed item's providers, or a search result's markers.
 * The results suit the staticMarkersObservable input of VodAssetMarkerObservableFactory.
 */
package ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod;

import ca.evtara.fiberemote.core.search.resultitem.AssetSearchResultItem;
import ca.evtara.fiberemote.core.ui.dynamic.item.Marker;
import ca.evtara.fiberemote.core.ui.dynamic.item.UnifiedMarker;
import ca.evtara.fiberemote.core.universal.model.UnifiedMixedItem;
import ca.evtara.fiberemote.core.universal.model.UnifiedProvider;
import ca.evtara.fiberemote.core.universal.model.UnifiedVodAssetDto;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.List;

public class VodAssetStaticMarkerFactory {

    /**
     * A null asset is wrapped as an empty optional, so it gives an empty list instead of failing.
     */
    public static SCRATCHObservable<SCRATCHStateData<List<Marker>>> create(VodAsset vodAsset) {
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(createStaticMarkers(SCRATCHOptional.ofNullable(vodAsset))));
    }

    public static SCRATCHObservable<SCRATCHStateData<List<Marker>>> create(UnifiedVodAssetDto unifiedVodAssetDto) {
        // Every provider must carry PRE_ORDER; the first one without it returns an empty list.
        // With no providers the loop never runs and the result is [PRE_ORDER].
        for (final UnifiedProvider provider : unifiedVodAssetDto.getProviders()) {
            if (!provider.getMarkers().contains(UnifiedMarker.PRE_ORDER)) {
                return SCRATCHObservables.just(SCRATCHStateData.createSuccess(TiCollectionsUtils.<Marker>listOf()));
            }
        }
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(TiCollectionsUtils.listOf(Marker.PRE_ORDER)));
    }

    public static SCRATCHObservable<SCRATCHStateData<List<Marker>>> create(UnifiedMixedItem unifiedMixedItem) {
        // The same all-providers rule as the unified-asset overload, read through providers(); an
        // empty provider set also gives [PRE_ORDER].
        for (final UnifiedProvider provider : unifiedMixedItem.providers()) {
            if (!provider.getMarkers().contains(UnifiedMarker.PRE_ORDER)) {
                return SCRATCHObservables.just(SCRATCHStateData.createSuccess(TiCollectionsUtils.<Marker>listOf()));
            }
        }
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(TiCollectionsUtils.listOf(Marker.PRE_ORDER)));
    }

    public static SCRATCHObservable<SCRATCHStateData<List<Marker>>> create(AssetSearchResultItem assetSearchResultItem) {
        // Unlike the provider-based overloads, one PRE_ORDER entry in the item's own markers is
        // enough.
        if (assetSearchResultItem.getMarkers().contains(UnifiedMarker.PRE_ORDER)) {
            return SCRATCHObservables.just(SCRATCHStateData.createSuccess(TiCollectionsUtils.listOf(Marker.PRE_ORDER)));
        }
        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(TiCollectionsUtils.<Marker>listOf()));
    }

    /**
     * PRE_ORDER is returned only when an asset is present and VodAssetHelper reports that its
     * offers all match the PRE_ORDER subtype.
     */
    private static List<Marker> createStaticMarkers(SCRATCHOptional<VodAsset> vodAsset) {
        if (vodAsset.isPresent()
                && VodAssetHelper.vodOffersAllMatchSubtype(vodAsset.get().getOffers(), VodOffer.Subtype.PRE_ORDER)) {
            return TiCollectionsUtils.listOf(Marker.PRE_ORDER);
        }
        return TiCollectionsUtils.<Marker>listOf();
    }
}
