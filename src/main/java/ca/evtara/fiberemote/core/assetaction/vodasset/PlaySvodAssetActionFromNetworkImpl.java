/*
 * Builds the action that plays a subscription VOD asset over the network. The static create method
 * combines series info, availability bundle, subscription, bookmark position and last-update time,
 * provider, guest-account and device UHD streams. Each combination goes through
 * AsPlayAssetActionMapper, which returns a one-element list holding a new action. The mapper
 * checks error states first, then pending states. Only then does it mark the action AVAILABLE, and
 * only when the account is subscribed and the bundle is playable on the current network and output
 * target. The guest-account flag is kept on the action and shown in its JSON description and its
 * string form.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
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
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.List;

/**
 * Unlike the disk variant, this passes the bookmark's last-update time and the device UHD
 * allowance through to the base action.
 */
public class PlaySvodAssetActionFromNetworkImpl extends PlaySvodAssetAction
{
    /**
     * False on error and pending results, because the mapper reads the guest flag only once all
     * checked data has succeeded.
     */
    private final boolean isAnyTypeOfGuestAccount;

    public PlaySvodAssetActionFromNetworkImpl(VodAsset vodAsset,
                                              AssetActionSeriesInfo seriesInfo,
                                              Status status,
                                              Integer bookmarkInSeconds,
                                              KompatInstant bookmarkLastUpdatedAt,
                                              SubscriptionStatus subscriptionStatus,
                                              SCRATCHOptional<VodProvider> vodProviderOptional,
                                              boolean isAnyTypeOfGuestAccount,
                                              PlaybackAvailabilityBundle playbackAvailabilityBundle,
                                              boolean uhdAllowedOnDevice,
                                              AssetActionContext context)
    {
        super(vodAsset, seriesInfo, status, bookmarkInSeconds, bookmarkLastUpdatedAt, subscriptionStatus, vodProviderOptional, playbackAvailabilityBundle, uhdAllowedOnDevice, context);
        this.isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccount;
    }

    /**
     * Writes the base fields first, then adds the guest flag to the same node.
     */
    @Override
    public void describe(SCRATCHMutableJsonNode node)
    {
        super.describe(node);
        node.set("isAnyTypeOfGuestAccount", isAnyTypeOfGuestAccount);
    }

    /**
     * The UHD allowance stream, requested for the SVOD playable type, is the only source built
     * here. The same observable instances go to the builder and to the mapper, which uses them as
     * lookup keys, so a new source must be added to both with the same reference.
     */
    public static SCRATCHObservable<List<AssetAction>> create(final VodAsset vodAsset,
                                                              final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfoOptionalObservable,
                                                              final SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundleObservable,
                                                              final SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribedObservable,
                                                              final SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkInSecondsObservable,
                                                              final SCRATCHObservable<SCRATCHOptional<KompatInstant>> bookmarkLastUpdatedAtObservable,
                                                              final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable,
                                                              final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable,
                                                              final AssetActionContext context)
    {
        SCRATCHObservable<Boolean> uhdAllowedOnDeviceObservable = context.uhdAvailabilityService().isUhdAllowedOnDevice(PlayableType.SVOD);

        return SCRATCHObservableCombineLatest.builder()
                                             .append(seriesInfoOptionalObservable)
                                             .append(playbackAvailabilityBundleObservable)
                                             .append(isSubscribedObservable)
                                             .append(bookmarkInSecondsObservable)
                                             .append(bookmarkLastUpdatedAtObservable)
                                             .append(vodProviderObservable)
                                             .append(isAnyTypeOfGuestAccountObservable)
                                             .append(uhdAllowedOnDeviceObservable)
                                             .buildEx()
                                             .map(new AsPlayAssetActionMapper(vodAsset, seriesInfoOptionalObservable, playbackAvailabilityBundleObservable, isSubscribedObservable,
                                                                            bookmarkInSecondsObservable, bookmarkLastUpdatedAtObservable, vodProviderObservable,
                                                                            isAnyTypeOfGuestAccountObservable, uhdAllowedOnDeviceObservable, context));
    }

    @Override
    public String toString()
    {
        // Wraps the base string so the guest flag appears beside the inherited fields.
        return "PlaySvodAssetActionFromNetworkImpl{" + "isAnyTypeOfGuestAccount=" + isAnyTypeOfGuestAccount + ", super=" + super.toString() + "}";
    }

    public boolean isAnyTypeOfGuestAccount()
    {
        return isAnyTypeOfGuestAccount;
    }

    /**
     * Collapses one set of latest values into a single network play action. The source observables
     * are held only as keys for values.from.
     */
    private static class AsPlayAssetActionMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>>
    {

        private final VodAsset vodAsset;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfoObservable;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundleObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribedObservable;
        private final SCRATCHObservable<SCRATCHOptional<KompatInstant>> bookmarkLastUpdatedAtObservable;
        private final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable;
        private final SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkInSecondsObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable;
        private final AssetActionContext context;
        /**
         * Shares its name with a local boolean in apply; the this-prefix there selects this
         * observable.
         */
        private final SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForSvod;

        public AsPlayAssetActionMapper(VodAsset vodAsset,
                                       SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfoObservable,
                                       SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundleObservable,
                                       SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribedObservable,
                                       SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkInSecondsObservable,
                                       SCRATCHObservable<SCRATCHOptional<KompatInstant>> bookmarkLastUpdatedAtObservable,
                                       SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable,
                                       SCRATCHObservable<SCRATCHStateData<Boolean>> isAnyTypeOfGuestAccountObservable,
                                       SCRATCHObservable<Boolean> isUhdAllowedOnDeviceForSvod,
                                       AssetActionContext context)
        {
            this.vodAsset = vodAsset;
            this.seriesInfoObservable = seriesInfoObservable;
            this.playbackAvailabilityBundleObservable = playbackAvailabilityBundleObservable;
            this.isSubscribedObservable = isSubscribedObservable;
            this.bookmarkLastUpdatedAtObservable = bookmarkLastUpdatedAtObservable;
            this.vodProviderObservable = vodProviderObservable;
            this.bookmarkInSecondsObservable = bookmarkInSecondsObservable;
            this.isAnyTypeOfGuestAccountObservable = isAnyTypeOfGuestAccountObservable;
            this.isUhdAllowedOnDeviceForSvod = isUhdAllowedOnDeviceForSvod;
            this.context = context;
        }

        /**
         * Errors in availability, subscription, provider or guest data give ERROR. Otherwise,
         * pending in those or in series info gives PENDING. Series info errors are not checked and
         * leave seriesInfo null. On success, subscribed and playable gives AVAILABLE. Subscribed
         * but not playable, or unsubscribed but playable, both give UNAVAILABLE.
         */
        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues values)
        {
            SCRATCHStateData<PlaybackAvailabilityBundle> playbackAvailabilityBundleData = values.from(playbackAvailabilityBundleObservable);
            SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>> seriesInfoOptionalData = values.from(seriesInfoObservable);
            SCRATCHStateData<Boolean> isSubscribedData = values.from(isSubscribedObservable);
            SCRATCHStateData<VodProvider> vodProviderData = values.from(vodProviderObservable);
            SCRATCHStateData<Boolean> isAnyTypeOfGuestAccountData = values.from(isAnyTypeOfGuestAccountObservable);
            SCRATCHOptional<Integer> bookmarkInSecondsOptional = values.from(bookmarkInSecondsObservable);
            SCRATCHOptional<KompatInstant> bookmarkLastUpdatedAtOptional = values.from(bookmarkLastUpdatedAtObservable);

            // Bookmark values are used as they stand in every branch, so even an ERROR or PENDING
            // action carries any known position and update time, or null.
            Integer bookmarkInSeconds = bookmarkInSecondsOptional.orElse(null);
            KompatInstant bookmarkLastUpdatedAt = bookmarkLastUpdatedAtOptional.orElse(null);

            AssetActionSeriesInfo seriesInfo = null;
            SubscriptionStatus subscriptionStatus = null;
            Status status = null;
            PlaybackAvailabilityBundle playbackAvailabilityBundle = PlaybackAvailabilityBundle.None.sharedInstance();
            boolean isAnyTypeOfGuestAccount = false;
            // Defaults kept on error and pending, so the action is built as not guest and without
            // UHD allowance.
            boolean isUhdAllowedOnDeviceForSvod = false;

            List<SCRATCHStateData<?>> dataStateToCheck = TiCollectionsUtils.listOf(playbackAvailabilityBundleData, isSubscribedData, vodProviderData, isAnyTypeOfGuestAccountData);

            if (SCRATCHStateDataUtils.anyStateDataHasErrors(dataStateToCheck))
            {
                status = Status.ERROR;
                subscriptionStatus = SubscriptionStatus.ERROR;
            }
            else if (SCRATCHStateDataUtils.anyStateDataIsPending(dataStateToCheck) || seriesInfoOptionalData.isPending())
            {
                status = Status.PENDING;
                subscriptionStatus = SubscriptionStatus.PENDING;
            }
            else
            {
                playbackAvailabilityBundle = playbackAvailabilityBundleData.getNonNullData();
                boolean isSubscribed = isSubscribedData.getNonNullData();
                subscriptionStatus = isSubscribed ? SubscriptionStatus.SUBSCRIBED : SubscriptionStatus.UNSUBSCRIBED;
                isAnyTypeOfGuestAccount = isAnyTypeOfGuestAccountData.getNonNullData();
                // The UHD value is read only after all checked data has succeeded. It is unboxed,
                // so that stream must emit a non-null Boolean.
                isUhdAllowedOnDeviceForSvod = values.from(this.isUhdAllowedOnDeviceForSvod);

                if (seriesInfoOptionalData.isSuccess())
                {
                    seriesInfo = seriesInfoOptionalData.getNonNullData().orElse(null);
                }

                status = subscriptionStatus == SubscriptionStatus.SUBSCRIBED ? Status.AVAILABLE : Status.UNAVAILABLE;

                // Playability is checked after subscription, so it can lower AVAILABLE to
                // UNAVAILABLE but never raise UNAVAILABLE.
                if (!playbackAvailabilityBundle.isPlayableWithCurrentNetworkAndOutputTarget())
                {
                    status = Status.UNAVAILABLE;
                }
            }

            // The provider goes in through getData, so on error or pending it becomes an empty
            // optional instead of requiring data.
            return TiCollectionsUtils.listOf(new AssetAction[]{new PlaySvodAssetActionFromNetworkImpl(vodAsset,
                                                                 seriesInfo,
                                                                 status,
                                                                 bookmarkInSeconds,
                                                                 bookmarkLastUpdatedAt,
                                                                 subscriptionStatus,
                                                                 SCRATCHOptional.ofNullable(vodProviderData.getData()),
                                                                 isAnyTypeOfGuestAccount,
                                                                 playbackAvailabilityBundle,
                                                                 isUhdAllowedOnDeviceForSvod,
                                                                 context)});
        }
    }
}
