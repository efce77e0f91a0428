/*
 * Resolves VOD items, either series infos or assets, to the provider entries they belong to, and
 * reduces provider lists to sets of ids that pass a filter. VodProviderMapper receives an item
 * list together with the provider collection and looks up each item's provider id, using a small
 * function that reads the id from the item type. AsFilteredProviderIds keeps only the ids of
 * providers that are subscribed, or of those that use an external subscription. All mappers are
 * built once in the constructor and hold nothing beyond their function or filter.
 */
package ca.evtara.fiberemote.core.universal.transformers;

import ca.evtara.fiberemote.core.movetoscratch.mapper.SCRATCHStateDataPairMapper;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProviderCollection;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.core.vod.model.VodSeriesInfo;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.filter.SCRATCHFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class VodProviderTransformer
{
    private final VodProvidersService vodProvidersService;

    private final VodProviderMapper<VodSeriesInfo> vodSeriesInfoVodProviderMapper;
    private final VodProviderMapper<VodAsset> vodAssetVodProviderMapper;
    /**
     * Ids of providers with an external subscription, and ids of subscribed providers,
     * respectively.
     */
    private final AsFilteredProviderIds asExternalSubscriptionProviderIds;
    private final AsFilteredProviderIds asSubscribedProviderIds;

    public VodProviderTransformer(VodProvidersService vodProvidersService)
    {
        this.vodProvidersService = vodProvidersService;
        this.vodSeriesInfoVodProviderMapper = new VodProviderMapper<VodSeriesInfo>(new AsVodSeriesInfoProviderId());
        this.vodAssetVodProviderMapper = new VodProviderMapper<VodAsset>(new AsVodAssetProviderId());
        this.asExternalSubscriptionProviderIds = new AsFilteredProviderIds(new ExternalSubscriptionFilter());
        this.asSubscribedProviderIds = new AsFilteredProviderIds(new SubscribedFilter());
    }

    /**
     * Receives the item list and the provider collection as a pair, through its base class, and
     * returns the providers those items reference.
     */
    private static class VodProviderMapper<T> extends SCRATCHStateDataPairMapper<List<T>, VodProviderCollection, List<VodProvider>>
    {
        private final SCRATCHFunction<T, String> providerIdFunction;

        VodProviderMapper(SCRATCHFunction<T, String> providerIdFunction)
        {
            this.providerIdFunction = providerIdFunction;
        }

        @Override
        protected List<VodProvider> apply(List<T> vodItems, VodProviderCollection providers)
        {
            vodItems = Validate.notNull(vodItems);
            providers = Validate.notNull(providers);

            // The output keeps the order of vodItems. An item whose provider id is not found is
            // skipped, and two items from the same provider add that provider twice, so the list
            // can be shorter than the input or contain duplicates.
            List<VodProvider> result = new ArrayList<VodProvider>();
            for (T vodItem : vodItems)
            {
                String providerId = providerIdFunction.apply(vodItem);
                // null is passed as the fallback value and is checked just below.
                VodProvider vodProvider = providers.findById(providerId, null);

                if (vodProvider != null)
                {
                    result.add(vodProvider);
                }
            }

            // Returned as a read-only view, so callers cannot alter the mapped list.
            return Collections.unmodifiableList(result);
        }
    }

    private final static class SubscribedFilter implements SCRATCHFilter<VodProvider>
    {
        @Override
        public boolean passesFilter(VodProvider item)
        {
            return item.isSubscribed();
        }
    }

    private final static class ExternalSubscriptionFilter implements SCRATCHFilter<VodProvider>
    {
        @Override
        public boolean passesFilter(VodProvider item)
        {
            return item.isExternalSubscription();
        }
    }

    private static class AsVodSeriesInfoProviderId implements SCRATCHFunction<VodSeriesInfo, String>
    {

        @Override
        public String apply(VodSeriesInfo vodSeriesInfo)
        {
            return vodSeriesInfo.getProviderId();
        }
    }

    private static class AsVodAssetProviderId implements SCRATCHFunction<VodAsset, String>
    {

        @Override
        public String apply(VodAsset vodAsset)
        {
            return vodAsset.getProviderId();
        }
    }

    /**
     * Collects the ids of providers that pass the filter. The HashSet drops duplicate ids and does
     * not keep list order; an empty list gives an empty set.
     */
    private final static class AsFilteredProviderIds implements SCRATCHFunction<List<VodProvider>, Set<String>>
    {
        private final SCRATCHFilter<VodProvider> filter;

        AsFilteredProviderIds(SCRATCHFilter<VodProvider> filter)
        {
            this.filter = filter;
        }

        @Override
        public Set<String> apply(List<VodProvider> items)
        {
            final Set<String> idList = new HashSet<String>();
            for (VodProvider item : items)
            {
                if (filter.passesFilter(item))
                {
                    idList.add(item.getId());
                }
            }
            return Collections.unmodifiableSet(idList);
        }
    }
}
