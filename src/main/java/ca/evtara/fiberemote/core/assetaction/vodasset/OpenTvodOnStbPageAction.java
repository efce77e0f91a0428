/*
 * Builds one STB page action per offer of a TVOD asset, each carrying its offer plus flags for
 * purchase, ownership and transaction rights. createAll combines the base OpenStbPageAction
 * observable with a plain purchasable flag, three state-data sources and whether UHD is allowed on
 * this device for TVOD, and every emission rebuilds the whole list. Each offer's status starts
 * from the base action's status. It becomes PENDING or ERROR if the rented, transaction or
 * provider state is, and only a base status of AVAILABLE is refined by ownership, purchase ability
 * and the offer's resolution. The returned list is unmodifiable.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionUtils;
import ca.evtara.fiberemote.core.assetaction.TvodAssetAction;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OpenTvodOnStbPageAction extends OpenStbPageAction
        implements TvodAssetAction
{
    private final VodAsset vodAsset;
    private final VodOffer vodOffer;
    private final boolean isVodAssetPurchasable;
    /**
     * This flag and canMakeAssetTransactions stay false unless the mapper reached its AVAILABLE
     * branch, so false can also mean the value was never read.
     */
    private final boolean isVodAssetRentedOrPurchased;
    private final boolean canMakeAssetTransactions;
    private final SCRATCHOptional<VodProvider> vodProvider;

    private OpenTvodOnStbPageAction(VodAsset vodAsset, VodOffer vodOffer, Status status, boolean isStbActive, boolean isVodAssetPurchasable, boolean isVodAssetRentedOrPurchased, boolean canMakeAssetTransactions, SCRATCHOptional<VodProvider> vodProvider, AssetActionContext context)
    {
         super(vodAsset, status, isStbActive, context);
         this.vodAsset = vodAsset;
         this.vodOffer = vodOffer;
         this.isVodAssetPurchasable = isVodAssetPurchasable;
         this.isVodAssetRentedOrPurchased = isVodAssetRentedOrPurchased;
         this.canMakeAssetTransactions = canMakeAssetTransactions;
         this.vodProvider = vodProvider;
    }
    
    @Override
    public void describe(SCRATCHMutableJsonNode jsonNode)
    {
        // Adds the three flags after the base fields. The offer and the provider are not written.
        super.describe(jsonNode);
        jsonNode.set("isVodAssetPurchasable", isVodAssetPurchasable);
        jsonNode.set("isVodAssetRentedOrPurchased", isVodAssetRentedOrPurchased);
        jsonNode.set("canMakeAssetTransactions", canMakeAssetTransactions);
    }

    public static SCRATCHObservable<List<AssetAction>> createAll(VodAsset vodAsset,
                                                                        SCRATCHObservable<SCRATCHStateData<Boolean>> canPairWithAReceiverObservable,
                                                                        SCRATCHObservable<Boolean> isVodAssetPurchasableObservable,
                                                                        SCRATCHObservable<SCRATCHStateData<Boolean>> isVodAssetRentedOrPurchasedObservable,
                                                                        SCRATCHObservable<SCRATCHStateData<Boolean>> canMakeAssetTransactionsObservable,
                                                                        SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable,
                                                                        AssetActionContext context)
    {
        // Combined in so that a change in UHD permission re-emits the actions. Its value is only
        // read for offers whose status is still AVAILABLE after the pending and error checks.
        SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvodObservable = context.uhdAvailabilityService().isUhdAllowedOnDevice(PlayableType.TVOD);
        SCRATCHObservable<AssetAction> openStbPageAction = OpenStbPageAction.create(vodAsset, canPairWithAReceiverObservable, context);
        return SCRATCHObservableCombineLatest.builder()
                .append(openStbPageAction)
                .append(isVodAssetPurchasableObservable)
                .append(isVodAssetRentedOrPurchasedObservable)
                .append(canMakeAssetTransactionsObservable)
                .append(vodProviderObservable)
                .append(isUhdAllowedOnDeviceForTvodObservable)
                .buildEx()
                .map(new AsOpenTvodStbPageAction(vodAsset, isVodAssetPurchasableObservable, isVodAssetRentedOrPurchasedObservable, canMakeAssetTransactionsObservable, openStbPageAction, vodProviderObservable, isUhdAllowedOnDeviceForTvodObservable, context));
    }

    @Override
    public boolean isRentedOrPurchased()
    {
        // Returns false regardless of the isVodAssetRentedOrPurchased field, which only appears in
        // describe output.
        return false;
    }

    @Override
    public VodOffer offer()
    {
        return vodOffer;
    }

    @Override
    public VodAsset vodAsset()
    {
        return vodAsset;
    }

    @Override
    public SCRATCHOptional<VodProvider> vodProvider()
    {
        return vodProvider;
    }

    private static class AsOpenTvodStbPageAction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>>
    {
        private final VodAsset vodAsset;
        private final SCRATCHObservable<Boolean> isVodAssetPurchasableObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isVodAssetRentedOrPurchasedObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> canMakeAssetTransactionsObservable;
        private final SCRATCHObservable<AssetAction> openStbPageAction;
        private final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable;
        private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvodObservable;
        private final AssetActionContext context;

        private AsOpenTvodStbPageAction(VodAsset vodAsset, SCRATCHObservable<Boolean> isVodAssetPurchasableObservable, SCRATCHObservable<SCRATCHStateData<Boolean>> isVodAssetRentedOrPurchasedObservable, SCRATCHObservable<SCRATCHStateData<Boolean>> canMakeAssetTransactionsObservable, SCRATCHObservable<AssetAction> openStbPageAction, SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable, SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvodObservable, AssetActionContext context)
        {
            this.vodAsset = vodAsset;
            this.isVodAssetPurchasableObservable = isVodAssetPurchasableObservable;
            this.isVodAssetRentedOrPurchasedObservable = isVodAssetRentedOrPurchasedObservable;
            this.canMakeAssetTransactionsObservable = canMakeAssetTransactionsObservable;
            this.openStbPageAction = openStbPageAction;
            this.vodProviderObservable = vodProviderObservable;
            this.isUhdAllowedOnDeviceForTvodObservable = isUhdAllowedOnDeviceForTvodObservable;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<Boolean> isVodAssetRentedOrPurchased = latestValues.from(isVodAssetRentedOrPurchasedObservable);
            // Unboxed directly because this source carries plain booleans rather than state data.
            boolean isVodAssetPurchasable = latestValues.from(isVodAssetPurchasableObservable);
            SCRATCHStateData<Boolean> canMakeAssetTransactions = latestValues.from(canMakeAssetTransactionsObservable);
            OpenStbPageAction openStbPageAction = (OpenStbPageAction)latestValues.from(this.openStbPageAction);
            SCRATCHStateData<VodProvider> vodProvider = latestValues.from(vodProviderObservable);
            // The inputs that must all be settled before an offer can be judged. The purchasable
            // flag is left out because it has no pending or error state.
            List<SCRATCHStateData<?>> requiredStateData = TiCollectionsUtils.listOf(isVodAssetRentedOrPurchased, canMakeAssetTransactions, vodProvider);

            List<VodOffer> offers = vodAsset.getOffers();
            // An asset with no offers yields an empty list, so no TVOD action at all.
            List<AssetAction> assetActions = new ArrayList<>(offers.size());
            for (VodOffer offer : offers)
            {
                Status status = openStbPageAction.status();
                boolean isVodAssetRentedOrPurchasedData = false;
                boolean canMakeTransactionsData = false;

                // The same three inputs are checked for every offer, so all offers share PENDING
                // or ERROR. Pending wins over errors, and both override the base status.
                if (SCRATCHStateDataUtils.anyStateDataIsPending(requiredStateData))
                {
                    status = Status.PENDING;
                }
                else if (SCRATCHStateDataUtils.anyStateDataHasErrors(requiredStateData))
                {
                    status = Status.ERROR;
                }
                else if (status == Status.AVAILABLE)
                {
                    // or else, all is successfully fetched
                    canMakeTransactionsData = canMakeAssetTransactions.getNonNullData();
                    isVodAssetRentedOrPurchasedData = isVodAssetRentedOrPurchased.getNonNullData();
                    boolean isUhdAllowed = latestValues.from(isUhdAllowedOnDeviceForTvodObservable);
                    // UNAVAILABLE when the asset is already rented or purchased, or when it is
                    // purchasable and transactions are allowed. Otherwise the offer's resolution
                    // and the UHD permission decide. Example: not owned, purchasable, but
                    // transactions not allowed, so the status comes from the resolution check.
                    status = isVodAssetRentedOrPurchasedData || (isVodAssetPurchasable && canMakeTransactionsData) ?
                            Status.UNAVAILABLE :
                            AssetActionUtils.getStatusForResolution(offer.getResolution(), isUhdAllowed);
                }

                // The purchasable flag is passed as received even when the status is PENDING or
                // ERROR, unlike the other two flags.
                assetActions.add(new OpenTvodOnStbPageAction(vodAsset, offer, status, openStbPageAction.isStbActive(), isVodAssetPurchasable, isVodAssetRentedOrPurchasedData, canMakeTransactionsData, SCRATCHOptional.ofNullable(vodProvider.getData()), context));
            }

            return Collections.unmodifiableList(assetActions);
        }
    }
}
