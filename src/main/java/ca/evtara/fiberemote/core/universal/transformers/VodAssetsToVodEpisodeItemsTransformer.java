/*
 * Turns a stream of VOD asset lists into a stream of per-episode items, one for each episode
 * number in ascending order. Assets are first grouped by episode number. AsVodProviders takes that
 * grouped stream and looks up the provider of every asset. The grouping, the provider states and
 * the guest-account flag are then combined by latest value. AsVodEpisodeItem2 reduces those three
 * values to one state: errors from any source take precedence, then pending. Otherwise each
 * episode gets its first asset whose provider counts as subscribed, plus a count of its distinct
 * provider ids.
 */
package ca.evtara.fiberemote.core.universal.transformers;

import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodEpisodeItem2;
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodEpisodeItem2Impl;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservableTransformer;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VodAssetsToVodEpisodeItemsTransformer implements SCRATCHObservableTransformer<SCRATCHStateData<List<VodAsset>>,SCRATCHStateData<List<VodEpisodeItem2>>>
{
    /**
     * Guest-account flag. When it is true, providers with an external subscription also count as
     * subscribed while the best asset is chosen.
     */
    private final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount;
    private final VodProvidersService vodProvidersService;

    public VodAssetsToVodEpisodeItemsTransformer(VodProvidersService vodProvidersService,SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccount)
    {
        this.vodProvidersService = vodProvidersService;
        this.isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccount;
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<List<VodEpisodeItem2>>> apply(final SCRATCHObservable<SCRATCHStateData<List<VodAsset>>> vodAssetsStateDataObservable)
    {
        // mapSuccessWith applies the grouping to the asset list inside the state data.
        // AsVodProviders and AsVodEpisodeItem2 still check the result for pending and error
        // states.
        SCRATCHObservable<SCRATCHStateData<Map<Integer, List<VodAsset>>>> vodAssetByEpisodeNumberObservable = vodAssetsStateDataObservable
                .map(SCRATCHMappers.mapSuccessWith(new AsVodAssetByEpisodeNumber()));

        // switchMap yields a list of provider states built from the current grouping, because the
        // set of providers to look up depends on which assets are present.
        SCRATCHObservable<List<SCRATCHStateData<VodProvider>>> vodProvidersObservable = vodAssetByEpisodeNumberObservable.switchMap(new AsVodProviders(vodProvidersService));

        // AsVodEpisodeItem2 reads the combined values back by observable instance, so its
        // constructor must receive the same three instances appended here.
        return SCRATCHObservableCombineLatest.builder()
            .append(vodAssetByEpisodeNumberObservable)
            .append(vodProvidersObservable)
            .append(isAnyTypeOfGuestAccount)
            .buildEx()
            .map(new AsVodEpisodeItem2(vodAssetByEpisodeNumberObservable, vodProvidersObservable, isAnyTypeOfGuestAccount))
            .share();
    }

    private static class AsVodProviders implements SCRATCHFunction<SCRATCHStateData<Map<Integer, List<VodAsset>>>, SCRATCHObservable<List<SCRATCHStateData<VodProvider>>>>
    {
        private final VodProvidersService vodProvidersService;
        public AsVodProviders(VodProvidersService vodProvidersService)
        {
            this.vodProvidersService = vodProvidersService;
        }

        @Override
        public SCRATCHObservable<List<SCRATCHStateData<VodProvider>>> apply(SCRATCHStateData<Map<Integer, List<VodAsset>>> vodAssetByEpisodeNumberData)
        {
            // Pending and error are passed on as a one-element provider list. This lets the
            // combined mapper detect them through anyStateDataIsPending and anyStateDataHasErrors;
            // the null data argument means no partial value is carried.
            if (vodAssetByEpisodeNumberData.isPending())
            {
                return SCRATCHObservables.just(TiCollectionsUtils.listOf(SCRATCHStateData.<VodProvider> createPending()));
            }
            else if (vodAssetByEpisodeNumberData.hasErrors())
            {
                return SCRATCHObservables.just(TiCollectionsUtils.listOf(SCRATCHStateData.<VodProvider> createWithErrors(vodAssetByEpisodeNumberData.getErrors(), null)));
            }

            // Reached only for success data, so the grouped map is read without a null check.
            Map<Integer, List<VodAsset>> vodAssetByEpisodeNumber = vodAssetByEpisodeNumberData.getNonNullData();
            // A set, so an observable the service returns more than once is combined only once.
            Set<SCRATCHObservable<SCRATCHStateData<VodProvider>>> vodProviders = new HashSet<>();
            for (List<VodAsset> vodAssets : vodAssetByEpisodeNumber.values())
            {
                for (VodAsset vodAsset : vodAssets)
                {
                    vodProviders.add(vodProvidersService.vodProviderForId(vodAsset.getProviderId(), vodAsset.getSubProviderId()));
                }
            }
            // The list order comes from the HashSet and is unspecified. getFirstSubscribedVodAsset
            // loops over assets on the outside, so the asset it picks does not depend on this
            // order.
            return new SCRATCHStronglyTypedCombinedLatestObservableWorkaround<SCRATCHStateData<VodProvider>>(new ArrayList<>(vodProviders));
        }
    }

    /**
     * Maps the latest grouping, provider states and guest flag to a single state for the whole
     * episode list.
     */
    private static class AsVodEpisodeItem2 implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, SCRATCHStateData<List<VodEpisodeItem2>>>
    {
        private final SCRATCHObservable<SCRATCHStateData<Map<Integer, List<VodAsset>>>> vodAssetByEpisodeNumberObservable;
        private final SCRATCHObservable<List<SCRATCHStateData<VodProvider>>> vodProvidersObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable;
        public AsVodEpisodeItem2(SCRATCHObservable<SCRATCHStateData<Map<Integer, List<VodAsset>>>> vodAssetByEpisodeNumberObservable, SCRATCHObservable<List<SCRATCHStateData<VodProvider>>> vodProvidersObservable, SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable)
        {
            this.vodAssetByEpisodeNumberObservable = vodAssetByEpisodeNumberObservable;
            this.vodProvidersObservable = vodProvidersObservable;
            this.isAnyTypeOfGuestAccountObservable = isAnyTypeOfGuestAccountObservable;
        }

        @Override
        public SCRATCHStateData<List<VodEpisodeItem2>> apply(SCRATCHObservableCombineLatest.LatestValues combineLatestValues)
        {
            SCRATCHStateData<Map<Integer, List<VodAsset>>> vodAssetByEpisodeNumberData = combineLatestValues.from(vodAssetByEpisodeNumberObservable);
            List<SCRATCHStateData<VodProvider>> vodProvidersStateDataList = combineLatestValues.from(vodProvidersObservable);
            SCRATCHStateData<Boolean> isAnyTypeOfGuestAccountData = combineLatestValues.from(isAnyTypeOfGuestAccountObservable);

            // Errors are checked before pending, so an error in any one source outweighs pending
            // states in the others.
            if (vodAssetByEpisodeNumberData.hasErrors() || SCRATCHStateDataUtils.anyStateDataHasErrors(vodProvidersStateDataList) || isAnyTypeOfGuestAccountData.hasErrors())
            {
                // The errors are copied into a new list so the later addAll calls do not modify
                // the source state's error list.
                List<SCRATCHOperationError> errors = new ArrayList<SCRATCHOperationError>(vodAssetByEpisodeNumberData.getErrors());
                errors.addAll(SCRATCHStateDataUtils.mergeStateDataErrors(vodProvidersStateDataList));
                errors.addAll(isAnyTypeOfGuestAccountData.getErrors());
                return SCRATCHStateData.createWithErrors(errors, null);
            }
            else if (vodAssetByEpisodeNumberData.isPending() || SCRATCHStateDataUtils.anyStateDataIsPending(vodProvidersStateDataList) || isAnyTypeOfGuestAccountData.isPending())
            {
                return SCRATCHStateData.<List<VodEpisodeItem2>> createPending();
            }
            else
            {
                Map<Integer, List<VodAsset>> vodAssetByEpisodeNumber = vodAssetByEpisodeNumberData.getNonNullData();
                // Reached only when every provider state is neither failed nor pending, so
                // getNonNullData is called on each of them.
                List<VodProvider> vodProviders = getVodProvidersFromStateDataList(vodProvidersStateDataList);
                boolean isAnyTypeOfGuestAccountBoolean = isAnyTypeOfGuestAccountData.getNonNullData();

                // HashMap keys have no order, so they are sorted. For example, keys {3, 1, 2}
                // produce items for episodes 1, 2, 3.
                List<Integer> sortedEpisodeNumbers = new ArrayList<Integer>(vodAssetByEpisodeNumber.keySet());
                Collections.sort(sortedEpisodeNumbers);

                List<VodEpisodeItem2> vodEpisodeItems = new ArrayList<VodEpisodeItem2>();
                for (Integer episodeNumber : sortedEpisodeNumbers)
                {
                    List<VodAsset> vodAssets = vodAssetByEpisodeNumber.get(episodeNumber);
                    // Guards the get(0) fallback in getBestVodAsset. Groups built by
                    // AsVodAssetByEpisodeNumber hold at least one asset.
                    if (!vodAssets.isEmpty())
                    {
                        VodAsset bestVodAsset = getBestVodAsset(vodAssets, vodProviders, isAnyTypeOfGuestAccountBoolean);
                        int providersCount = getProvidersCount(vodAssets);
                        final VodEpisodeItem2Impl.Builder vodEpisodeItem2Builder = VodEpisodeItem2Impl.builder()
                                .vodAsset(bestVodAsset)
                                .providersCount(providersCount);
                        VodEpisodeItem2 vodEpisodeItem2 = vodEpisodeItem2Builder.build();
                        vodEpisodeItems.add(vodEpisodeItem2);
                    }
                }
                // The result list is wrapped as unmodifiable, so consumers cannot change the
                // emitted items.
                return SCRATCHStateData.createSuccess(Collections.unmodifiableList(vodEpisodeItems));
            }
        }

        /**
         * Counts distinct provider ids only; sub-provider ids are ignored. For example, assets
         * from providers "a", "a" and "b" give 2.
         */
        private int getProvidersCount(List<VodAsset> vodAssets)
        {
            Set<String> providerIds = new HashSet<String>();
            for (VodAsset vodAsset : vodAssets)
            {
                providerIds.add(vodAsset.getProviderId());
            }
            return providerIds.size();
        }

        private List<VodProvider> getVodProvidersFromStateDataList(List<SCRATCHStateData<VodProvider>> vodProvidersStateDataList)
        {
            List<VodProvider> vodProviders = new ArrayList<VodProvider>(vodProvidersStateDataList.size());
            for (SCRATCHStateData<VodProvider> vodProviderSCRATCHStateData : vodProvidersStateDataList)
            {
                vodProviders.add(vodProviderSCRATCHStateData.getNonNullData());
            }
            return Collections.unmodifiableList(vodProviders);
        }

        /**
         * Falls back to the first asset of the episode when no asset's provider counts as
         * subscribed.
         */
        private VodAsset getBestVodAsset(List<VodAsset> vodAssets, List<VodProvider> vodProviders, boolean isAnyTypeOfGuestAccount)
        {
            SCRATCHOptional<VodAsset> firstSubscribedVodAsset = getFirstSubscribedVodAsset(vodAssets, vodProviders, isAnyTypeOfGuestAccount);
            return firstSubscribedVodAsset.isPresent() ? firstSubscribedVodAsset.get() : vodAssets.get(0);
        }

        /**
         * Asset order decides the result. With assets [X from p1, Y from p2] where only p2 is
         * subscribed, Y is returned; if both are subscribed, X is returned.
         */
        private SCRATCHOptional<VodAsset> getFirstSubscribedVodAsset(List<VodAsset> vodAssets, List<VodProvider> vodProviders, boolean isAnyTypeOfGuestAccount)
        {
            for (final VodAsset vodAsset : vodAssets)
            {
                for (VodProvider vodProvider : vodProviders)
                {
                    if (vodAsset.getProviderId().equals(vodProvider.getId()))
                    {
                        if (isSubscribedToVodProvider(vodProvider, isAnyTypeOfGuestAccount))
                        {
                            return SCRATCHOptional.ofNullable(vodAsset);
                        }
                    }
                }
            }

            return SCRATCHOptional.empty();
        }

        /**
         * For example, with isSubscribed false and isExternalSubscription true, the provider
         * counts as subscribed only when the account is a guest account.
         */
        private boolean isSubscribedToVodProvider(VodProvider vodProvider, boolean isAnyTypeOfGuestAccount)
        {
            return vodProvider.isSubscribed() || (isAnyTypeOfGuestAccount && vodProvider.isExternalSubscription());
        }
    }

    /**
     * Groups assets by episode number and keeps the input order within each group. For example,
     * A(ep 1), B(ep 2), C(ep 1) gives {1: [A, C], 2: [B]}.
     */
    private static class AsVodAssetByEpisodeNumber implements SCRATCHFunction<List<VodAsset>,Map<Integer, List<VodAsset>>>
    {
        @Override
        public Map<Integer, List<VodAsset>> apply(List<VodAsset> vodAssets)
        {
            Map<Integer, List<VodAsset>> vodAssetsByEpisodeNumber = new HashMap<Integer, List<VodAsset>>();
            for (VodAsset vodAsset : vodAssets)
            {
                Integer episodeNumber = vodAsset.getEpisodeNumber();
                List<VodAsset> episodeVodAssets = vodAssetsByEpisodeNumber.get(episodeNumber);
                if (episodeVodAssets == null)
                {
                    episodeVodAssets = new ArrayList<>();
                }
                episodeVodAssets.add(vodAsset);
                // The put is what stores a newly created list; for an existing group it rewrites
                // the same list under the same key.
                vodAssetsByEpisodeNumber.put(episodeNumber, episodeVodAssets);
            }
            return vodAssetsByEpisodeNumber;
        }
    }
}
