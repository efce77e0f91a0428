/*
 * Builds observable one-element lists of provider-card actions for a VOD asset. The first create
 * combines subscription, guest-account, series-info and provider state data and maps them to a
 * single-asset card action. The second combines only provider and guest-account state and maps
 * them to a series card action. Each mapper reduces its inputs in order: ERROR if any has errors,
 * else PENDING if any is pending, else a status derived from the data. Every emission therefore
 * yields exactly one action, whatever the state.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;

import java.util.Arrays;
import java.util.List;

public class NavigateToSvodProviderCardAssetActionsProvider {

    public static SCRATCHObservable<List<AssetAction>> create(VodAsset vodAsset,
                                                              SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribedObservable,
                                                              SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable,
                                                              SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> optionalSeriesInfo,
                                                              SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable,
                                                              AssetActionContext context) {
        // The same observable instances go to the mapper, which uses them as keys to read values
        // out of LatestValues.
        SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> latest = SCRATCHObservableCombineLatest.builder()
                .append(isSubscribedObservable)
                .append(isAnyTypeOfGuestAccountObservable)
                .append(optionalSeriesInfo)
                .append(vodProviderObservable)
                .buildEx();

        return latest.map(new NavigateToProviderSpecificCardAssetActionsMapper(
                vodAsset,
                isSubscribedObservable,
                isAnyTypeOfGuestAccountObservable,
                optionalSeriesInfo,
                vodProviderObservable,
                context));
    }

    /**
     * Series-card variant. It needs no subscription or series-info input, because that action's
     * status does not depend on subscription.
     */
    public static SCRATCHObservable<List<AssetAction>> create(VodAsset vodAsset,
                                                              SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable,
                                                              SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable,
                                                              AssetActionContext context) {
        SCRATCHObservable<SCRATCHObservableCombineLatest.LatestValues> latest = SCRATCHObservableCombineLatest.builder()
                .append(vodProviderObservable)
                .append(isAnyTypeOfGuestAccountObservable)
                .buildEx();

        return latest.map(new NavigateToProviderSpecificSeriesCardAssetActionMapper(
                vodAsset,
                vodProviderObservable,
                isAnyTypeOfGuestAccountObservable,
                context));
    }

    /**
     * Maps provider and guest-account state to a single series card action.
     */
    private static class NavigateToProviderSpecificSeriesCardAssetActionMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>> {

        private final VodAsset vodAsset;
        private final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable;
        private final AssetActionContext context;

        public NavigateToProviderSpecificSeriesCardAssetActionMapper(VodAsset vodAsset,
                                                                     SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable,
                                                                     SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable,
                                                                     AssetActionContext context) {
            this.vodAsset = vodAsset;
            this.vodProviderObservable = vodProviderObservable;
            this.isAnyTypeOfGuestAccountObservable = isAnyTypeOfGuestAccountObservable;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<VodProvider> vodProviderStateData = latestValues.from(vodProviderObservable);
            SCRATCHStateData<Boolean> isAnyTypeOfGuestAccountStateData = latestValues.from(isAnyTypeOfGuestAccountObservable);

            AssetAction.Status status;
            final Boolean isAnyTypeOfGuestAccount;
            final VodProvider vodProvider;
            // Errors are checked before pending, so a mix of error and pending input gives ERROR.
            final List<SCRATCHStateData<?>> stateData = Arrays.asList(vodProviderStateData, isAnyTypeOfGuestAccountStateData);
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(stateData)) {
                status = AssetAction.Status.ERROR;
                // In the error and pending cases the provider is null and the guest flag false.
                // The action then holds an absent provider, and its isSubscribed returns false.
                isAnyTypeOfGuestAccount = false;
                vodProvider = null;
            } else if (SCRATCHStateDataUtils.anyStateDataIsPending(stateData)) {
                status = AssetAction.Status.PENDING;
                isAnyTypeOfGuestAccount = false;
                vodProvider = null;
            } else {
                vodProvider = vodProviderStateData.getNonNullData();
                // The guest flag counts only if the provider itself is an external subscription.
                // For example, guest=true with a provider whose isExternalSubscription is false
                // gives false.
                isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccountStateData.getNonNullData() && vodProvider.isExternalSubscription();
                // Once data has loaded the series action is always AVAILABLE. Subscription shows
                // only through the action's isSubscribed and description.
                status = AssetAction.Status.AVAILABLE;
            }

            return TiCollectionsUtils.listOf((AssetAction) new NavigateToProviderSpecificSeriesCardAssetAction(
                    vodAsset,
                    SCRATCHOptional.ofNullable(vodProvider),
                    status,
                    isAnyTypeOfGuestAccount,
                    context));
        }
    }

    /**
     * Maps subscription, guest-account, series-info and provider state to a single-asset card
     * action.
     */
    private static class NavigateToProviderSpecificCardAssetActionsMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>> {

        private final VodAsset vodAsset;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribedObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> optionalSeriesInfo;
        private final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable;
        private final AssetActionContext context;

        NavigateToProviderSpecificCardAssetActionsMapper(VodAsset vodAsset,
                                                         SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribedObservable,
                                                         SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable,
                                                         SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> optionalSeriesInfo,
                                                         SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable,
                                                         AssetActionContext context) {
            this.vodAsset = vodAsset;
            this.isSubscribedObservable = isSubscribedObservable;
            this.isAnyTypeOfGuestAccountObservable = isAnyTypeOfGuestAccountObservable;
            this.optionalSeriesInfo = optionalSeriesInfo;
            this.vodProviderObservable = vodProviderObservable;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues latestValues) {
            SCRATCHStateData<Boolean> isSubscribedStateData = latestValues.from(isSubscribedObservable);
            SCRATCHStateData<Boolean> isAnyTypeOfGuestAccountStateData = latestValues.from(isAnyTypeOfGuestAccountObservable);
            SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>> optionalSeriesInfoStateData = latestValues.from(optionalSeriesInfo);
            SCRATCHStateData<VodProvider> vodProviderStateData = latestValues.from(vodProviderObservable);

            AssetAction.Status status;
            final boolean isSubscribed;
            final Boolean isAnyTypeOfGuestAccount;
            final VodProvider vodProvider;
            // Series info is part of this check, so an error or pending series-info state alone
            // sets the whole action to ERROR or PENDING.
            final List<SCRATCHStateData<?>> stateData = Arrays.asList(isSubscribedStateData, isAnyTypeOfGuestAccountStateData, vodProviderStateData, optionalSeriesInfoStateData);
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(stateData)) {
                status = AssetAction.Status.ERROR;
                isSubscribed = false;
                isAnyTypeOfGuestAccount = false;
                vodProvider = null;
            } else if (SCRATCHStateDataUtils.anyStateDataIsPending(stateData)) {
                status = AssetAction.Status.PENDING;
                isSubscribed = false;
                isAnyTypeOfGuestAccount = false;
                vodProvider = null;
            } else {
                isSubscribed = isSubscribedStateData.getNonNullData();
                vodProvider = vodProviderStateData.getNonNullData();
                // Reached only when no input has errors or is pending, so the non-null data is
                // read only from loaded state.
                isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccountStateData.getNonNullData() && vodProvider.isExternalSubscription();
                // Subscribed, or a qualifying guest, gives UNAVAILABLE; otherwise AVAILABLE. For
                // example, isSubscribed=false, guest=true and an external-subscription provider
                // give UNAVAILABLE. With isSubscribed=false and guest=true but a non-external
                // provider, the result is AVAILABLE.
                status = isSubscribed || isAnyTypeOfGuestAccount ? AssetAction.Status.UNAVAILABLE : AssetAction.Status.AVAILABLE;
            }


            // Series info is read apart from the status branches, so it may be set even when the
            // status is ERROR or PENDING.
            AssetActionSeriesInfo seriesInfo = getSeriesInfoData(optionalSeriesInfoStateData);


            return TiCollectionsUtils.listOf((AssetAction) new NavigateToProviderSpecificSingleAssetCardAssetAction(
                    vodAsset,
                    seriesInfo,
                    status,
                    SCRATCHOptional.ofNullable(vodProvider),
                    isAnyTypeOfGuestAccount,
                    context));
        }

        private AssetActionSeriesInfo getSeriesInfoData(SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>> optionalSeriesInfoStateData) {
            SCRATCHOptional<AssetActionSeriesInfo> data = optionalSeriesInfoStateData.getData();
            // Null data and an empty optional both give null series info, which is passed on to
            // the action as is.
            return data != null ? data.orElse(null) : null;
        }
    }
}
