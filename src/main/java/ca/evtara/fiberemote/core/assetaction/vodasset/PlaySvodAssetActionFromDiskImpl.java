/*
 * Builds and runs the action that plays a subscription VOD asset from its local download. The
 * static create method derives two streams itself: a download status stream from the asset's
 * downloadable and a local bookmark stream from the master account. It joins them with the series,
 * availability, subscription, provider, downloadable and external-storage streams. Each
 * combination goes through PlayAssetActionMapper, which returns a one-element list holding a new
 * action. The mapper settles one status, checking error first, then pending, then playability and
 * download status. When the action runs, a download that can no longer be found shows a dialog
 * instead of starting playback.
 */
package ca.evtara.fiberemote.core.assetaction.vodasset;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.assetaction.PlayAssetActionFromDisk;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetUniqueIdFactory;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityBundle;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.VodProvider;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.SessionConfigurationTvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.Arrays;
import java.util.List;

/**
 * Adds download state and the storage capability to the base SVOD play action. Both are final, so
 * a change in either yields a new instance from create rather than an update to this one.
 */
public class PlaySvodAssetActionFromDiskImpl extends PlaySvodAssetAction implements PlayAssetActionFromDisk
{
    /**
     * Download state captured when the mapper built this action; doExecute only compares it with
     * NOT_FOUND.
     */
    private final DownloadAsset.DownloadStatus downloadStatus;
    /**
     * Taken from the external-storage capability preference and only forwarded to the not-found
     * dialog factory.
     */
    private final Boolean hasExternalStorage;

    public PlaySvodAssetActionFromDiskImpl(VodAsset vodAsset,
                                           final AssetActionSeriesInfo seriesInfo,
                                           Status status,
                                           DownloadAsset.DownloadStatus downloadStatus,
                                           Boolean hasExternalStorage,
                                           Integer bookmarkInSeconds,
                                           SubscriptionStatus subscriptionStatus,
                                           SCRATCHOptional<VodProvider> vodProviderOptional,
                                           PlaybackAvailabilityBundle playbackAvailabilityBundle,
                                           AssetActionContext context)
    {
        // Passes null where the network variant passes the bookmark's last-update time, and false
        // where it passes the device UHD allowance. A disk action therefore never carries either,
        // and its bookmark seconds come from the local bookmark service.
        super(vodAsset, seriesInfo, status, bookmarkInSeconds, null, subscriptionStatus, vodProviderOptional, playbackAvailabilityBundle, false, context);
        this.downloadStatus = downloadStatus;
        this.hasExternalStorage = hasExternalStorage;
    }

    @Override
    public SCRATCHPromise<Boolean> doExecute()
    {
        // The mapper marks a playable NOT_FOUND download as AVAILABLE, so the action can still be
        // triggered. Here it shows the download-not-found confirmation instead of playing and
        // reports success with a promise resolved to true. Every other status falls through to the
        // base play logic.
        if (this.downloadStatus == DownloadAsset.DownloadStatus.NOT_FOUND)
        {
            context.metaUserInterfaceService().askConfirmation(
                    context.metaConfirmationDialogFactory().newDownloadNotFoundConfirmationDialog(hasExternalStorage));

            return SCRATCHPromise.resolved(true);
        }
        return super.doExecute();
    }

    /**
     * Every source is appended once to the combine-latest builder, and the same instances are
     * handed to the mapper, which looks values up with values.from(observable). Adding a source
     * therefore means changing both places with the same reference. The downloadable stream starts
     * from a single successful state of the given asset.
     */
    public static SCRATCHObservable<List<AssetAction>> create(final VodAsset vodAsset,
                                                              final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfoOptionalObservable,
                                                              final SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundleObservable,
                                                              final SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribedObservable,
                                                              final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProviderObservable,
                                                              final DownloadAssetService downloadAssetService,
                                                              final LocalPlaybackBookmarkService bookmarkService,
                                                              final SCRATCHObservable<SCRATCHStateData<TvAccount>> masterTvAccountStateDataObservable,
                                                              final AssetActionContext context)
    {
        SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> downloadableObservable = downloadAssetService
                .createDownloadableVodAsset(SCRATCHObservables.just(SCRATCHStateData.createSuccess(vodAsset)));
        // switchMap drops the status stream of an earlier downloadable state when a new one
        // arrives, so only the current download asset's status is followed.
        final SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatusObservable = downloadableObservable.switchMap(new DownloadableAsDownloadStatus());
        // Each new master account state restarts the bookmark lookup. An account that is not
        // loaded yields an empty bookmark, so the combination still gets a value.
        final SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkPositionInSecondsObservable = masterTvAccountStateDataObservable
                .switchMap(new MasterTvAccountToLocalBookmark(vodAsset, bookmarkService));
        // A live preference value, so a change in the storage capability is combined again with
        // the other latest values.
        SCRATCHObservable<Boolean> hasExternalStorageObservable = context.applicationPreferences().observableValue(FonseApplicationPreferenceKeys.CAPABILITY_EXTERNAL_STORAGE);

        return SCRATCHObservableCombineLatest.builder()
                .append(seriesInfoOptionalObservable)
                .append(playbackAvailabilityBundleObservable)
                .append(isSubscribedObservable)
                .append(vodProviderObservable)
                .append(downloadableObservable)
                .append(downloadStatusObservable)
                .append(bookmarkPositionInSecondsObservable)
                .append(hasExternalStorageObservable)
                .buildEx()
                .map(new PlayAssetActionMapper(vodAsset, seriesInfoOptionalObservable, playbackAvailabilityBundleObservable, isSubscribedObservable, vodProviderObservable,
                        bookmarkPositionInSecondsObservable, downloadableObservable, downloadStatusObservable, hasExternalStorageObservable, context));
    }

    /**
     * Turns one set of latest values into the single disk play action. The source observables are
     * held only as lookup keys into LatestValues.
     */
    private static class PlayAssetActionMapper implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>> {

        private final VodAsset vodAsset;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfoObservable;
        private final SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundleObservable;
        private final SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribed;
        private final SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProvider;
        private final SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkPositionInSeconds;
        private final SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> downloadableObservable;
        private final SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatusObservable;
        private final SCRATCHObservable<Boolean> hasExternalStorageObservable;
        private final AssetActionContext context;

        public PlayAssetActionMapper(VodAsset vodAsset,
                                     SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfoObservable,
                                     SCRATCHObservable<SCRATCHStateData<PlaybackAvailabilityBundle>> playbackAvailabilityBundleObservable,
                                     SCRATCHObservable<SCRATCHStateData<Boolean>> isSubscribed,
                                     SCRATCHObservable<SCRATCHStateData<VodProvider>> vodProvider,
                                     SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkPositionInSeconds,
                                     SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> downloadableObservable,
                                     SCRATCHObservable<DownloadAsset.DownloadStatus> downloadStatusObservable,
                                     SCRATCHObservable<Boolean> hasExternalStorageObservable,
                                     AssetActionContext context)
        {
            this.vodAsset = vodAsset;
            this.seriesInfoObservable = seriesInfoObservable;
            this.playbackAvailabilityBundleObservable = playbackAvailabilityBundleObservable;
            this.isSubscribed = isSubscribed;
            this.vodProvider = vodProvider;
            this.bookmarkPositionInSeconds = bookmarkPositionInSeconds;
            this.downloadableObservable = downloadableObservable;
            this.downloadStatusObservable = downloadStatusObservable;
            this.hasExternalStorageObservable = hasExternalStorageObservable;
            this.context = context;
        }

        /**
         * An error in availability, subscription, provider or downloadable data gives ERROR.
         * Otherwise, pending in those or in series info gives PENDING. Otherwise the status comes
         * from playability and download status alone, not from the subscription. For example,
         * playable with DOWNLOADED gives AVAILABLE, while playable with NONE gives UNAVAILABLE;
         * NONE is also what DownloadableAsDownloadStatus emits for a non-success downloadable.
         * Series info errors are not checked and just leave seriesInfo null.
         */
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues values)
        {
            SCRATCHStateData<PlaybackAvailabilityBundle> playbackAvailabilityBundleData = values.from(playbackAvailabilityBundleObservable);
            SCRATCHStateData<Boolean> isSubscribedData = values.from(isSubscribed);
            SCRATCHStateData<VodProvider> vodProviderData = values.from(vodProvider);
            SCRATCHOptional<Integer> bookmarkPositionInSecondsOptional = values.from(bookmarkPositionInSeconds);
            SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>> seriesInfoAsOptionalData = values.from(seriesInfoObservable);
            SCRATCHStateData<Downloadable<VodAsset>> downloadableData = values.from(downloadableObservable);
            DownloadAsset.DownloadStatus downloadStatus = values.from(downloadStatusObservable);
            // Unboxed straight from the preference stream, so that stream must emit a non-null
            // Boolean.
            boolean hasExternalStorage = values.from(hasExternalStorageObservable);

            // An empty bookmark becomes null and is passed on as no bookmark position.
            Integer bookmarkPositionInSeconds = bookmarkPositionInSecondsOptional.isPresent() ? bookmarkPositionInSecondsOptional.get() : null;
            SubscriptionStatus subscriptionStatus = null;
            AssetActionSeriesInfo seriesInfo = null;
            Status status = null;
            // Error and pending results keep the shared None bundle, so the action never holds a
            // null availability bundle.
            PlaybackAvailabilityBundle playbackAvailabilityBundle = PlaybackAvailabilityBundle.None.sharedInstance();

            List<SCRATCHStateData<?>> dataStateToCheck = Arrays.asList(playbackAvailabilityBundleData, isSubscribedData, vodProviderData, downloadableData);

            VodAsset vodAsset = this.vodAsset;
            if (SCRATCHStateDataUtils.anyStateDataHasErrors(dataStateToCheck))
            {
                status = Status.ERROR;
                subscriptionStatus = SubscriptionStatus.ERROR;
            }
            else if (SCRATCHStateDataUtils.anyStateDataIsPending(dataStateToCheck) || seriesInfoAsOptionalData.isPending())
            {
                status = Status.PENDING;
                subscriptionStatus = SubscriptionStatus.PENDING;
            }
            else
            {
                playbackAvailabilityBundle = playbackAvailabilityBundleData.getNonNullData();
                boolean isSubscribed = isSubscribedData.getNonNullData();
                subscriptionStatus = isSubscribed ? SubscriptionStatus.SUBSCRIBED : SubscriptionStatus.UNSUBSCRIBED;
                if (seriesInfoAsOptionalData.isSuccess())
                {
                    // An empty series optional is flattened to null, the same value left when
                    // series info failed.
                    seriesInfo = seriesInfoAsOptionalData.getNonNullData().orElse(null);
                }

                if (playbackAvailabilityBundle.isPlayableWithCurrentNetworkAndOutputTarget() &&
                    (downloadStatus == DownloadAsset.DownloadStatus.DOWNLOADED || downloadStatus == DownloadAsset.DownloadStatus.NOT_FOUND))
                {
                    status = AssetAction.Status.AVAILABLE;
                    // The asset to play is swapped for the one held by the downloadable, so
                    // playback uses that instance rather than the asset passed to create. The
                    // unavailable, error and pending branches keep the original asset.
                    vodAsset = downloadableData.getNonNullData().downloadAsset();
                }
                else
                {
                    status = AssetAction.Status.UNAVAILABLE;
                }
            }

            // The provider is read with getData rather than getNonNullData, because on error or
            // pending it may be absent; it then becomes an empty optional.
            return TiCollectionsUtils.listOf(new AssetAction[]{new PlaySvodAssetActionFromDiskImpl(vodAsset,
                                                              seriesInfo,
                                                              status,
                                                              downloadStatus,
                                                              hasExternalStorage,
                                                              bookmarkPositionInSeconds,
                                                              subscriptionStatus,
                                                              SCRATCHOptional.ofNullable(vodProviderData.getData()),
                                                              playbackAvailabilityBundle,
                                                              context)});
        }
    }

    /**
     * Looks up the local bookmark keyed by the master account id and by the string form of a
     * download id built from the asset and that account.
     */
    private static class MasterTvAccountToLocalBookmark implements SCRATCHFunction<SCRATCHStateData<TvAccount>, SCRATCHObservable<SCRATCHOptional<Integer>>> {

        private final VodAsset vodAsset;
        private final LocalPlaybackBookmarkService bookmarkService;

        public MasterTvAccountToLocalBookmark(VodAsset vodAsset, LocalPlaybackBookmarkService bookmarkService)
        {
            this.vodAsset = vodAsset;
            this.bookmarkService = bookmarkService;
        }

        @Override
        public SCRATCHObservable<SCRATCHOptional<Integer>> apply(SCRATCHStateData<TvAccount> masterTvAccountStateData)
        {
            if (!masterTvAccountStateData.isSuccess())
            {
                return SCRATCHObservables.just(SCRATCHOptional.<Integer> empty());
            }

            SessionConfigurationTvAccount masterTvAccount = masterTvAccountStateData.getNonNullData();
            // The bookmark key depends on the account, so the same asset under another master
            // account reads a different bookmark.
            DownloadAssetUniqueId downloadAssetUniqueId = DownloadAssetUniqueIdFactory.createFrom(vodAsset, masterTvAccount.getTvAccountId());

            // Load failures map to an empty optional, and first() keeps only the first result, so
            // each account state yields a single bookmark value.
            return SCRATCHPromiseHelpers.startOperationAndGetPromise(bookmarkService.loadBookmark(masterTvAccount.getTvAccountId(), downloadAssetUniqueId.toString()))
                    .map(SCRATCHMappers.<Integer> asOptional())
                    .onErrorReturn(new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<SCRATCHOptional<Integer>>>() {
                        @Override
                        public SCRATCHPromise<SCRATCHOptional<Integer>> apply(SCRATCHOperationError scratchOperationError)
                        {
                            return SCRATCHPromise.resolved(SCRATCHOptional.<Integer> empty());
                        }
                    })
                    .first();
        }

    }

    /**
     * Any non-success downloadable state, pending or error, maps to NONE. Once the downloadable
     * succeeds, its download asset's own status observable is followed.
     */
    private static class DownloadableAsDownloadStatus implements SCRATCHFunction<SCRATCHStateData<Downloadable<VodAsset>>, SCRATCHObservable<DownloadAsset.DownloadStatus>>
    {
        @Override
        public SCRATCHObservable<DownloadAsset.DownloadStatus> apply(SCRATCHStateData<Downloadable<VodAsset>> downloadableSCRATCHStateData)
        {
            if (!downloadableSCRATCHStateData.isSuccess())
            {
                return SCRATCHObservables.just(DownloadAsset.DownloadStatus.NONE);
            }
            Downloadable<VodAsset> downloadable = downloadableSCRATCHStateData.getNonNullData();
            return downloadable.downloadAsset().status();
        }
    }
}
