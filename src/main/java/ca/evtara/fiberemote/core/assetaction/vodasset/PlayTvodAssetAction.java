/*
 * Produces one transactional-VOD play action per offer on an asset, and recomputes the whole list
 * whenever an input changes. createAll adds the device's UHD permission for TVOD to the seven
 * sources the caller passes and combines all eight. AsPlayAssetActions maps each snapshot to a
 * list with one entry per VodOffer, setting each status from the error and pending states, the
 * rental record, playback availability and the offer's resolution. Each action keeps its own offer
 * and rental details, which isRented and isPurchased combine with the offer type, and the offer's
 * resolution overrides the parent's.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.assetaction.AssetActionUtils;
import ca.evtara.fiberemote.core.assetaction.TvodAssetAction;
import ca.evtara.fiberemote.core.assetaction.WaysToWatchAssetAction;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.transaction.entity.RentedVodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodOffer;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;
import ca.evtara.fiberemote.ticore.playback.session.PlayableType;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;
import ca.evtara.fiberemote.ticore.vod.Resolution;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.json.SCRATCHMutableJsonNode;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayTvodAssetAction extends PlayVodAssetAction implements WaysToWatchAssetAction, TvodAssetAction
{
    /**
     * The same purchasable value is copied into every per-offer action of one snapshot.
     */
    private final boolean isVodAssetPurchasable;
    private final VodOffer vodOffer;
    /**
     * True only when the rental record matched this action's offer.
     */
    private final boolean isRentedOrPurchased;
    /**
     * Null when there was no rental record or the status was decided as error or pending.
     */
    private final KompatInstant rentalEndDate;

    public static SCRATCHObservable<List<AssetAction>> createAll(VodAsset vodAsset,
                                                                 SCRATCHObservable<Boolean> isVodAssetPurchasableObservable,
                                                                 SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfoObservable,
                                                                 SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkPositionInSeconds,
                                                                 SCRATCHObservable<SCRATCHOptional<KompatInstant>> bookmarkLastUpdatedAtObservable,
                                                                 SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAssetObservable,
                                                                 SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundleObservable,
                                                                 SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable,
                                                                 AssetActionContext context)
    {
        // Joining the UHD permission to the combination makes statuses recompute when that
        // permission changes.
        final SCRATCHObservable<Boolean> uhdAllowedOnDeviceForTvodObservable = context.uhdAvailabilityService().isUhdAllowedOnDevice(PlayableType.TVOD);

        // The mapper receives these same observable instances and uses them as keys to read each
        // latest value.
        return SCRATCHObservableCombineLatest
                .builder()
                .append(seriesInfoObservable)
                .append(isVodAssetPurchasableObservable)
                .append(rentedVodAssetObservable)
                .append(bookmarkPositionInSeconds)
                .append(bookmarkLastUpdatedAtObservable)
                .append(playbackAvailabilityBundleObservable)
                .append(vodProviderObservable)
                .append(uhdAllowedOnDeviceForTvodObservable)
                .buildEx()
                .map(new AsPlayAssetActions(vodAsset, isVodAssetPurchasableObservable, seriesInfoObservable, rentedVodAssetObservable, bookmarkPositionInSeconds, bookmarkLastUpdatedAtObservable, playbackAvailabilityBundleObservable, vodProviderObservable, uhdAllowedOnDeviceForTvodObservable, context));
    }

    /**
     * The offer should be non-null: getResolutionOverride dereferences it directly, and isRented
     * and isPurchased do so whenever isRentedOrPurchased is true.
     */
    public PlayTvodAssetAction(VodAsset vodAsset,
                               VodOffer vodOffer,
                               boolean isVodAssetPurchasable,
                               AssetActionSeriesInfo seriesInfo,
                               Status status,
                               Integer bookmarkPositionInSeconds,
                               KompatInstant bookmarkLastUpdatedAt,
                               boolean isRentedOrPurchased,
                               KompatInstant rentalEndDate,
                               SCRATCHOptional<VodProvider> vodProvider,
                               PlaybackAvailabilityBundle playbackAvailabilityBundle,
                               AssetActionContext context)
    {
        super(vodAsset, seriesInfo, status, bookmarkPositionInSeconds, bookmarkLastUpdatedAt, vodProvider, playbackAvailabilityBundle, context);

        this.isVodAssetPurchasable = isVodAssetPurchasable;
        this.vodOffer = vodOffer;
        this.isRentedOrPurchased = isRentedOrPurchased;
        this.rentalEndDate = rentalEndDate;
    }

    @Override
    public void describe(SCRATCHMutableJsonNode node)
    {
        super.describe(node);
        node.set("isRentedOrPurchased", isRentedOrPurchased);
        // An empty string is written when there is no end date, so the key is always present in
        // the description.
        node.set("rentalEndDate", rentalEndDate != null ? rentalEndDate.toString() : "");
        node.set("WaysToWatchAssetAction", true);
    }

    public boolean isRented()
    {
        // Requires both a matched rental record and a RENTAL offer type; e.g. a matched PURCHASE
        // offer gives isRented false and isPurchased true. The short-circuit skips the offer
        // lookup when nothing matched.
        return isRentedOrPurchased && offer().getOfferType() == VodOffer.Type.RENTAL;
    }

    public boolean isPurchased()
    {
        return isRentedOrPurchased && offer().getOfferType() == VodOffer.Type.PURCHASE;
    }

    @Override
    protected Resolution getResolutionOverride()
    {
        // Each per-offer action reports its own offer's resolution to the superclass instead of a
        // shared one.
        return vodOffer.getResolution();
    }

    public KompatInstant getRentalEndDate()
    {
        return rentalEndDate;
    }

    @Override
    public boolean isRentedOrPurchased()
    {
        return isRentedOrPurchased;
    }

    public boolean isVodAssetPurchasable()
    {
        return isVodAssetPurchasable;
    }

    @Override
    public VodOffer offer()
    {
        return vodOffer;
    }

    /**
     * Maps one combined snapshot of the eight sources to the list of per-offer actions for the
     * captured asset.
     */
    private static class AsPlayAssetActions implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>>
    {
        private final VodAsset vodAsset;
        private final SCRATCHObservable<Boolean> isVodAssetPurchasableObservable;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfoObservable;
        private final SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAsset;
        private final SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkPositionInSeconds;
        private final SCRATCHObservable<SCRATCHOptional<KompatInstant>> bookmarkLastUpdatedAtObservable;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundle;
        private final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProvider;
        private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvodObservable;
        private final AssetActionContext context;

        public AsPlayAssetActions(VodAsset vodAsset,
                                  SCRATCHObservable<Boolean> isVodAssetPurchasableObservable,
                                  SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfoObservable,
                                  SCRATCHObservable<SCRATCHStateData<RentedVodAsset>> rentedVodAsset,
                                  SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkPositionInSeconds,
                                  SCRATCHObservable<SCRATCHOptional<KompatInstant>> bookmarkLastUpdatedAtObservable,
                                  SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundle,
                                  SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProvider,
                                  SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForTvodObservable,
                                  AssetActionContext context)
        {
            this.vodAsset = vodAsset;
            this.isVodAssetPurchasableObservable = isVodAssetPurchasableObservable;
            this.seriesInfoObservable = seriesInfoObservable;
            this.rentedVodAsset = rentedVodAsset;
            this.bookmarkPositionInSeconds = bookmarkPositionInSeconds;
            this.bookmarkLastUpdatedAtObservable = bookmarkLastUpdatedAtObservable;
            this.playbackAvailabilityBundle = playbackAvailabilityBundle;
            this.vodProvider = vodProvider;
            this.isUhdAllowedOnDeviceForTvodObservable = isUhdAllowedOnDeviceForTvodObservable;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues input)
        {
            SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>> seriesInfoOptionalStateData = input.from(seriesInfoObservable);
            SCRATCHStateData<RentedVodAsset> rentedVodAssetStateData = input.from(rentedVodAsset);
            SCRATCHStateData<PlaybackAvailabilityBundle> playbackAvailabilityBundleStateData = input.from(playbackAvailabilityBundle);
            SCRATCHStateData<VodProvider> vodProviderStateData = input.from(vodProvider);
            SCRATCHOptional<Integer> bookmarkPositionInSecondsOptional = input.from(bookmarkPositionInSeconds);
            SCRATCHOptional<KompatInstant> bookmarkLastUpdatedAtOptional = input.from(bookmarkLastUpdatedAtObservable);

            List<AssetAction> assetActions = new ArrayList<>();
            // Only availability and provider errors turn statuses into ERROR; a failed rental or
            // series lookup does not.
            List<SCRATCHStateData<?>> mandatoryStateDataList = Arrays.asList(playbackAvailabilityBundleStateData, vodProviderStateData);
            Integer bookmarkInSeconds = bookmarkPositionInSecondsOptional.orElse(null);
            KompatInstant bookmarkLastUpdateDate = bookmarkLastUpdatedAtOptional.orElse(null);
            // Without data, for example while loading or after a failure, this is null and every
            // offer is treated as not rented.
            RentedVodAsset rentedVodAssetValue = rentedVodAssetStateData.getData();
            // When availability has no successful value, the shared None bundle is handed to every
            // action so none of them gets a null bundle.
            PlaybackAvailabilityBundle temporaryNotAvailableBundle = PlaybackAvailabilityBundle.None.sharedInstance();
            PlaybackAvailabilityBundle playbackAvailabilityBundle = playbackAvailabilityBundleStateData.isSuccess() ?
                    playbackAvailabilityBundleStateData.getNonNullData() :
                    temporaryNotAvailableBundle;
            boolean hasError = SCRATCHStateDataUtils.anyStateDataHasErrors(mandatoryStateDataList);
            // Series info counts toward pending but not toward errors, so a failed series lookup
            // alone never blocks the list.
            boolean isPending = SCRATCHStateDataUtils.anyStateDataIsPending(mandatoryStateDataList) || seriesInfoOptionalStateData.isPending();
            List<VodOffer> offers = vodAsset.getOffers();
            boolean isPurchasableValue = input.from(isVodAssetPurchasableObservable);

            // Declared outside the loop and set only in the ready branch, so it stays null in the
            // error and pending cases and is shared by every offer otherwise.
            AssetActionSeriesInfo assetActionSeriesInfo = null;

            // An asset with no offers yields an empty list.
            for (VodOffer vodOffer : offers)
            {
                boolean isRentedOrPurchased = false;
                KompatInstant rentalEndDate = null;
                Status status;

                // Errors win over pending here, unlike the trailer action; e.g. provider errored
                // with series pending gives ERROR for every offer.
                if (hasError)
                {
                    status = Status.ERROR;
                } else if (!isPending)
                {
                    if (rentedVodAssetValue != null)
                    {
                        // Matching is done per offer, while the end date below is taken from the
                        // rental record whether or not this offer matched.
                        isRentedOrPurchased = VodAssetHelper.isRentedOrPurchasedOffer(vodOffer, rentedVodAssetValue);
                        rentalEndDate = rentedVodAssetValue.getRentalEndDate();
                    }

                    if(seriesInfoOptionalStateData.isSuccess())
                    {
                        // An empty series optional becomes null.
                        assetActionSeriesInfo = seriesInfoOptionalStateData.getNonNullData().orElse(null);
                    }

                    // A matching record is not enough; the current network and output target must
                    // also allow playback, or the offer stays UNAVAILABLE.
                    if (isRentedOrPurchased && playbackAvailabilityBundle.isPlayableWithCurrentNetworkAndOutputTarget())
                    {
                        // The rental record must hold media for the current platform before the
                        // resolution is considered.
                        if (VodAssetHelper.containsMediaForCurrentPlatform(rentedVodAssetValue))
                        {
                            boolean isUhdAllowedOnDevice = input.from(isUhdAllowedOnDeviceForTvodObservable);
                            // The offer's resolution together with the device's UHD permission
                            // decides the final status.
                            status = AssetActionUtils.getStatusForResolution(vodOffer.getResolution(), isUhdAllowedOnDevice);
                        } else
                        {
                            status = Status.UNAVAILABLE;
                        }
                    } else
                    {
                        status = Status.UNAVAILABLE;
                    }
                } else
                {
                    status = Status.PENDING;
                }

                // Every action in the list shares the same bookmark, purchasable flag, provider
                // and bundle, and differs only by offer, rental match, end date and status.
                assetActions.add(new PlayTvodAssetAction(vodAsset,
                        vodOffer,
                        isPurchasableValue,
                        assetActionSeriesInfo,
                        status,
                        bookmarkInSeconds,
                        bookmarkLastUpdateDate,
                        isRentedOrPurchased,
                        rentalEndDate,
                        SCRATCHOptional.ofNullable(vodProviderStateData.getData()),
                        playbackAvailabilityBundle,
                        context));
            }

            return assetActions;
        }
    }
}
