/*
 * Builds a live list of download-related actions for one VOD asset by combining many observables
 * and rebuilding the list from each combined snapshot. create derives a Downloadable for the
 * asset, a per-account unique id used to load stored check-out and meta info, a download status
 * that follows the latest Downloadable, and a flag saying whether a visible player is showing this
 * same asset. AsDownloadAssetActionList maps each snapshot to actions by testing the status
 * against the fixed status sets below. The sets overlap, so one status can produce several
 * actions, and ACTION_UNAVAILABLE_STATUS only decides whether each action is AVAILABLE or
 * UNAVAILABLE.
 */
package ca.evtara.fiberemote.core.assetaction.download;

import ca.evtara.fiberemote.core.assetaction.AssetAction;
import ca.evtara.fiberemote.core.assetaction.AssetAction.Status;
import ca.evtara.fiberemote.core.assetaction.AssetActionContext;
import ca.evtara.fiberemote.core.assetaction.AssetActionSeriesInfo;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAsset.DownloadStatus;
import ca.evtara.fiberemote.core.downloadandgo.DownloadAssetUniqueId;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable.State;
import ca.evtara.fiberemote.core.downloadandgo.impl.DownloadAssetUniqueIdFactory;
import ca.evtara.fiberemote.core.downloadandgo.metadata.DownloadAssetMetaInfo;
import ca.evtara.fiberemote.core.downloadandgo.metadata.VodAssetCheckOut;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.downloadandgo.storage.DownloadAndGoStorageService;
import ca.evtara.fiberemote.core.media.Media;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.util.SCRATCHStateDataUtils;

import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class VodDownloadAssetActionsProvider
{
    /**
     * Statuses in which a download is queued, starting, running, pausing, paused or canceling;
     * each adds a cancel action.
     */
    private static final Set<DownloadStatus> CANCEL_DOWNLOAD_STATUS = TiCollectionsUtils.setOf(
            DownloadStatus.IN_QUEUE,
            DownloadStatus.DOWNLOAD_INITIALIZING,
            DownloadStatus.DOWNLOADING,
            DownloadStatus.CANCELING,
            DownloadStatus.PAUSING,
            DownloadStatus.PAUSED);

    /**
     * Statuses that offer a delete action, but only once check-out and meta info have both loaded.
     * EXPIRED and IN_ERROR_EXPIRED are also renew statuses, and IN_ERROR is also a start status,
     * so each of these yields two actions.
     */
    private static final Set<DownloadStatus> DELETE_DOWNLOAD_STATUS = TiCollectionsUtils.setOf(
            DownloadStatus.DELETING,
            DownloadStatus.DOWNLOADED,
            DownloadStatus.NOT_FOUND,
            DownloadStatus.IN_ERROR,
            DownloadStatus.IN_ERROR_EXPIRED,
            DownloadStatus.IN_ERROR_DELETING,
            DownloadStatus.EXPIRED);

    /**
     * Statuses that add a start action. CHECKED_IN, CANCELED and DELETED are also in
     * ACTION_UNAVAILABLE_STATUS, so their start action is always UNAVAILABLE.
     */
    private static final Set<DownloadStatus> START_DOWNLOAD_STATUS = TiCollectionsUtils.setOf(
            DownloadStatus.READY_TO_DOWNLOAD,
            DownloadStatus.CHECKED_IN,
            DownloadStatus.CANCELED,
            DownloadStatus.DELETED,
            DownloadStatus.IN_ERROR);
    
    /**
     * Statuses that add an initializing action. All three are in ACTION_UNAVAILABLE_STATUS, so
     * that action is always UNAVAILABLE.
     */
    private static final Set<DownloadStatus> DOWNLOAD_INITIALIZING_STATUS = TiCollectionsUtils.setOf(
            DownloadStatus.FETCHING_META_DATA,
            DownloadStatus.READY_TO_QUEUE,
            DownloadStatus.RETRYING);
    
    /**
     * Statuses that add a renew action. The two license-renewal statuses are in
     * ACTION_UNAVAILABLE_STATUS, so only EXPIRED and IN_ERROR_EXPIRED can give an AVAILABLE renew.
     */
    private static final Set<DownloadStatus> RENEW_DOWNLOAD_STATUS = TiCollectionsUtils.setOf(
            DownloadStatus.EXPIRED,
            DownloadStatus.IN_ERROR_EXPIRED,
            DownloadStatus.FETCHING_RENEW_LICENSE_META_DATA,
            DownloadStatus.RENEWING_LICENSE);
    
    /**
     * Any status here forces the action status to UNAVAILABLE, in addition to the availability and
     * playback checks in apply. CANCELING is also a cancel status, so its cancel action is built
     * but is UNAVAILABLE.
     */
    private static final Set<DownloadStatus> ACTION_UNAVAILABLE_STATUS = TiCollectionsUtils.setOf(
            DownloadStatus.FETCHING_META_DATA,
            DownloadStatus.READY_TO_QUEUE,
            DownloadStatus.RETRYING,
            DownloadStatus.DELETED,
            DownloadStatus.FETCHING_RENEW_LICENSE_META_DATA,
            DownloadStatus.RENEWING_LICENSE,
            DownloadStatus.CHECKED_IN,
            DownloadStatus.CANCELED,
            DownloadStatus.CANCELING);

    /**
     * The only statuses under which a start action is set back to AVAILABLE after apply has marked
     * it UNAVAILABLE.
     */
    private static final Set<DownloadStatus> START_DOWNLOAD_AVAILABLE_STATUS = TiCollectionsUtils.setOf(
            DownloadStatus.READY_TO_DOWNLOAD,
            DownloadStatus.IN_ERROR);

    /**
     * Returns an observable list of actions that is recomputed whenever any input emits. Series
     * info, bookmarks, feature availability, external storage and account state come from the
     * caller. The downloadable, storage data and player state are derived here from the services
     * and from the context's media player.
     */
    public static SCRATCHObservable<List<AssetAction>> create(VodAsset vodAsset,
                                                              SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfoObservable,
                                                              SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkPositionInSecondsObservable,
                                                              SCRATCHObservable<SCRATCHOptional<KompatInstant>> bookmarkLastUpdatedAtObservable,
                                                              SCRATCHObservable<Boolean> isDownloadAndGoAvailableObservable,
                                                              DownloadAssetService downloadAssetService,
                                                              DownloadAndGoStorageService downloadAndGoStorageService,
                                                              SCRATCHObservable<Boolean> hasExternalStorageObservable,
                                                              SCRATCHObservable<SCRATCHStateData<TvAccount>> tvAccountObservable,
                                                              AssetActionContext context)
    {
        // This stream feeds both the status switchMap and the final combine, and it is shared
        // between those subscribers.
        SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> downloadableObservable = downloadAssetService.createDownloadableVodAsset(SCRATCHObservables.just(SCRATCHStateData.createSuccess(vodAsset))).share();
        // The id is recomputed from the asset and the account id each time the account state
        // emits, so a change of account changes which stored data is read.
        SCRATCHObservable<SCRATCHStateData<DownloadAssetUniqueId>> downloadAssetUniqueIdObservable = tvAccountObservable.map(SCRATCHMappers.mapSuccessWith(new AsDownloadAssetUniqueId(vodAsset)));

        // Check-out and meta info are read from storage by that id. Both must load successfully
        // before a delete action can be offered.
        SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<VodAssetCheckOut>>> vodAssetCheckOutObservable = downloadAndGoStorageService.vodAssetCheckOut(downloadAssetUniqueIdObservable);
        SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<DownloadAssetMetaInfo>>> metaInfoObservable = downloadAndGoStorageService.metaInfo(downloadAssetUniqueIdObservable);

        // switchMap follows only the status stream of the most recent Downloadable. Non-successful
        // downloadable data maps to NONE.
        SCRATCHObservable<DownloadStatus> downloadStatusObservable = downloadableObservable.switchMap(new DownloadableAsDownloadStatus());
        //boolean to verify if the current vod download asset is playing in mediaplayer
        SCRATCHObservable<MediaPlayer.Mode> modeObservable = context.mediaPlayer().mode();
        SCRATCHObservable<SCRATCHOptional<Media>> mediaObservable = context.mediaPlayer().media();
        // Mode and media are combined so the flag is re-evaluated when either one changes. The
        // function picks values out of the snapshot by observable instance, so it must receive the
        // same instances that are appended here.
        SCRATCHObservable<Boolean> isVodAssetPlayingObservable = SCRATCHObservableCombineLatest.<Object>builder()
                .append(modeObservable)
                .append(mediaObservable)
                .buildEx()
                .map(new IsMediaPlayerNotHiddenAndPlayingVodAssetFunction(vodAsset, modeObservable, mediaObservable));
        
        // The mapper picks each value out of the snapshot by observable instance. Every observable
        // appended here must therefore be the exact object passed to AsDownloadAssetActionList, or
        // latestValues.from cannot find it.
        return SCRATCHObservableCombineLatest
                        .<Object>builder()
                        .append(seriesInfoObservable)
                        .append(downloadableObservable)
                        .append(downloadStatusObservable)
                        .append(bookmarkPositionInSecondsObservable)
                        .append(bookmarkLastUpdatedAtObservable)
                        .append(isDownloadAndGoAvailableObservable)
                        .append(vodAssetCheckOutObservable)
                        .append(metaInfoObservable)
                        .append(hasExternalStorageObservable)
                        .append(isVodAssetPlayingObservable)
                        .buildEx()
                        .map(new AsDownloadAssetActionList(vodAsset, seriesInfoObservable, downloadableObservable,
                                downloadStatusObservable, bookmarkPositionInSecondsObservable, bookmarkLastUpdatedAtObservable,
                                isDownloadAndGoAvailableObservable, vodAssetCheckOutObservable, 
                                metaInfoObservable, hasExternalStorageObservable, isVodAssetPlayingObservable, context));
    }

    /**
     * Turns an account into the unique download id of the captured asset for that account, using
     * only the asset and the account id.
     */
    private static class AsDownloadAssetUniqueId implements SCRATCHFunction<TvAccount, DownloadAssetUniqueId>
    {
        private final VodAsset vodAsset;

        AsDownloadAssetUniqueId(VodAsset vodAsset)
        {
            this.vodAsset = vodAsset;
        }

        @Override
        public DownloadAssetUniqueId apply(TvAccount tvAccount)
        {
            return DownloadAssetUniqueIdFactory.createFrom(vodAsset, tvAccount.getTvAccountId());
        }
    }

    /**
     * Converts one combined snapshot into the action list. The observable fields are kept only as
     * keys for reading values out of the snapshot.
     */
    private static class AsDownloadAssetActionList implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, List<AssetAction>>
    {
        private final VodAsset vodAsset;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfoObservable;
        private final SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> downloadableObservable;
        private final SCRATCHObservable<DownloadStatus> downloadStatusObservable;
        private final SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkPositionInSecondsObservable;
        private final SCRATCHObservable<SCRATCHOptional<KompatInstant>> bookmarkLastUpdatedAtObservable;
        private final SCRATCHObservable<Boolean> isDownloadAndGoAvailableObservable;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<VodAssetCheckOut>>> vodAssetCheckOutObservable;
        private final SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<DownloadAssetMetaInfo>>> metaInfoObservable;
        private final SCRATCHObservable<Boolean> hasExternalStorageObservable;
        private final SCRATCHObservable<Boolean> isVodAssetPlayingObservable;
        private final AssetActionContext context;

        public AsDownloadAssetActionList(VodAsset vodAsset,
                                         SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>>> seriesInfoObservable,
                                         SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> downloadableObservable,
                                         SCRATCHObservable<DownloadStatus> downloadStatusObservable,
                                         SCRATCHObservable<SCRATCHOptional<Integer>> bookmarkPositionInSecondsObservable,
                                         SCRATCHObservable<SCRATCHOptional<KompatInstant>> bookmarkLastUpdatedAtObservable,
                                         SCRATCHObservable<Boolean> isDownloadAndGoAvailableObservable,
                                         SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<VodAssetCheckOut>>> vodAssetCheckOutObservable,
                                         SCRATCHObservable<SCRATCHStateData<SCRATCHOptional<DownloadAssetMetaInfo>>> metaInfoObservable,
                                         SCRATCHObservable<Boolean> hasExternalStorageObservable,
                                         SCRATCHObservable<Boolean> isVodAssetPlayingObservable,
                                         AssetActionContext context)
        {
            this.vodAsset = vodAsset;
            this.seriesInfoObservable = seriesInfoObservable;
            this.downloadableObservable = downloadableObservable;
            this.downloadStatusObservable = downloadStatusObservable;
            this.bookmarkPositionInSecondsObservable = bookmarkPositionInSecondsObservable;
            this.bookmarkLastUpdatedAtObservable = bookmarkLastUpdatedAtObservable;
            this.isDownloadAndGoAvailableObservable = isDownloadAndGoAvailableObservable;
            this.vodAssetCheckOutObservable = vodAssetCheckOutObservable;
            this.metaInfoObservable = metaInfoObservable;
            this.hasExternalStorageObservable = hasExternalStorageObservable;
            this.isVodAssetPlayingObservable = isVodAssetPlayingObservable;
            this.context = context;
        }

        @Override
        public List<AssetAction> apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            SCRATCHStateData<SCRATCHOptional<AssetActionSeriesInfo>> seriesInfoData = latestValues.from(seriesInfoObservable);
            SCRATCHStateData<Downloadable<VodAsset>> downloadableData = latestValues.from(downloadableObservable);
            SCRATCHOptional<Integer> bookmarkPositionInSecondsOptional = latestValues.from(bookmarkPositionInSecondsObservable);
            SCRATCHOptional<KompatInstant> bookmarkLastUpdatedAtOptional = latestValues.from(bookmarkLastUpdatedAtObservable);
            boolean isDownloadAndGoAvailable = latestValues.from(isDownloadAndGoAvailableObservable);
            SCRATCHStateData<SCRATCHOptional<VodAssetCheckOut>> vodAssetCheckOutData = latestValues.from(vodAssetCheckOutObservable);
            SCRATCHStateData<SCRATCHOptional<DownloadAssetMetaInfo>> metaInfoData= latestValues.from(metaInfoObservable);
            boolean hasExternalStorage = latestValues.from(hasExternalStorageObservable);
            // When Download and Go is unavailable the status stays NONE. NONE is in no status set,
            // so the list comes out empty even if the downloadable has loaded.
            DownloadStatus downloadStatus = DownloadStatus.NONE;
            if (isDownloadAndGoAvailable) {
                downloadStatus = latestValues.from(downloadStatusObservable);
            }
            
            boolean isVodAssetPlaying = latestValues.from(isVodAssetPlayingObservable);
            
            // Absent bookmark values become null when passed to the start and renew actions.
            Integer bookmarkPositionInSeconds = bookmarkPositionInSecondsOptional.orElse(null);
            KompatInstant bookmarkLastUpdatedAt = bookmarkLastUpdatedAtOptional.orElse(null);
            List<AssetAction> result = new ArrayList<AssetAction>();
            // No actions are built until the downloadable has loaded and series info is no longer
            // pending. A failed series-info load still proceeds, with seriesInfo left null.
            if (downloadableData.isSuccess() && !seriesInfoData.isPending())
            {
                Status status = Status.AVAILABLE;
                Downloadable<VodAsset> downloadable = downloadableData.getNonNullData();
                
                // A download counts as possible only when the downloadable reports
                // DOWNLOAD_AVAILABLE and the feature is enabled.
                boolean isDownloadAvailable = downloadable.state() == State.DOWNLOAD_AVAILABLE && isDownloadAndGoAvailable;
                // Example: with status DOWNLOADING, download possible and the player hidden, the
                // cancel action is AVAILABLE. If a visible player is showing this same asset, the
                // same cancel action becomes UNAVAILABLE.
                if (!isDownloadAvailable || ACTION_UNAVAILABLE_STATUS.contains(downloadStatus) || isVodAssetPlaying)
                {
                    status = Status.UNAVAILABLE;
                }
                
                AssetActionSeriesInfo seriesInfo = null;
                if (seriesInfoData.isSuccess())
                {
                    seriesInfo = seriesInfoData.getNonNullData().orElse(null);
                }
                
                // These are separate ifs, not else-ifs, so overlapping sets add several actions in
                // this order. For example, IN_ERROR adds a delete action (if storage data has
                // loaded) and then a start action, both carrying the same status.
                if (CANCEL_DOWNLOAD_STATUS.contains(downloadStatus))
                {
                    result.add(new CancelVodDownloadAssetAction(vodAsset, seriesInfo, downloadable, downloadStatus, status, context));
                }
                
                if (DELETE_DOWNLOAD_STATUS.contains(downloadStatus))
                {
                    DeleteVodDownloadAssetAction deleteVodDownloadAssetAction = getDeleteVodDownloadAssetAction(
                            seriesInfo, downloadable, downloadStatus, status, vodAssetCheckOutData, metaInfoData, hasExternalStorage, context);
                    // A null result means check-out or meta info has not loaded successfully. The
                    // delete action is left out for now and can appear in a later snapshot once
                    // both succeed.
                    if (deleteVodDownloadAssetAction != null) {
                        result.add(deleteVodDownloadAssetAction);
                    }
                }
                
                if (START_DOWNLOAD_STATUS.contains(downloadStatus))
                {
                    // Example: READY_TO_DOWNLOAD with download possible but the asset playing in a
                    // visible player is marked UNAVAILABLE above, then restored to AVAILABLE here.
                    // The override only matters in that playback case, because it also requires
                    // isDownloadAvailable.
                    if (isDownloadAvailable && START_DOWNLOAD_AVAILABLE_STATUS.contains(downloadStatus))
                    {
                        status = Status.AVAILABLE;
                    }
                    result.add(new StartVodDownloadAssetAction(vodAsset, seriesInfo, downloadable, downloadStatus, bookmarkPositionInSeconds, bookmarkLastUpdatedAt, status, context));
                }
                
                if (DOWNLOAD_INITIALIZING_STATUS.contains(downloadStatus))
                {
                    result.add(new InitializingVodDownloadAssetAction(vodAsset, seriesInfo, downloadable, downloadStatus, status, context));
                }
                
                if (RENEW_DOWNLOAD_STATUS.contains(downloadStatus))
                {
                    result.add(new RenewVodDownloadAssetAction(vodAsset, seriesInfo, downloadable, downloadStatus, bookmarkPositionInSeconds, bookmarkLastUpdatedAt, status, context));
                }
            }
            // The list is read-only, and it is empty when the guard above fails or no status set
            // matches.
            return Collections.unmodifiableList(result);
        }

        /**
         * Builds the delete action from the loaded check-out and meta info. It returns null
         * instead of an action while either one is still pending or has failed.
         */
        private DeleteVodDownloadAssetAction getDeleteVodDownloadAssetAction(AssetActionSeriesInfo seriesInfo,
                                                                             Downloadable<VodAsset> downloadable,
                                                                             DownloadStatus downloadStatus, 
                                                                             Status status, 
                                                                             SCRATCHStateData<SCRATCHOptional<VodAssetCheckOut>> vodAssetCheckOutData, 
                                                                             SCRATCHStateData<SCRATCHOptional<DownloadAssetMetaInfo>> metaInfoData,
                                                                             boolean hasExternalStorage,
                                                                             AssetActionContext context)
        {
            if (!SCRATCHStateDataUtils.allStateDataIsSuccess(vodAssetCheckOutData, metaInfoData))
            {
                //No delete action until both checkout and metaInfo are available
                return null;
            }
            
            // Either optional may still be empty; the delete action receives them unchanged.
            SCRATCHOptional<VodAssetCheckOut> vodAssetCheckOut = vodAssetCheckOutData.getNonNullData();
            SCRATCHOptional<DownloadAssetMetaInfo> metaInfo = metaInfoData.getNonNullData();
        
            return new DeleteVodDownloadAssetActionImpl(vodAsset, seriesInfo, downloadable, downloadStatus, 
                                                        status, vodAssetCheckOut,  metaInfo, hasExternalStorage, context);
        }
    }

    /**
     * Maps each Downloadable state to the status stream of its download asset, so a new
     * Downloadable swaps in a new status stream.
     */
    private static class DownloadableAsDownloadStatus implements SCRATCHFunction<SCRATCHStateData<Downloadable<VodAsset>>, SCRATCHObservable<DownloadStatus>>

    {
        @Override
        public SCRATCHObservable<DownloadStatus> apply(SCRATCHStateData<Downloadable<VodAsset>> downloadableData)
        {
            // Pending or failed downloadable data yields a single NONE, which matches no status
            // set, so no actions are produced.
            if (!downloadableData.isSuccess())
            {
                return SCRATCHObservables.just(DownloadStatus.NONE);
            }
            return downloadableData.getNonNullData().downloadAsset().status();
        }
    }

    /**
     * Reports whether the player is visible and is showing media for the same download as the
     * captured asset. apply marks actions UNAVAILABLE while this is true.
     */
    private static class IsMediaPlayerNotHiddenAndPlayingVodAssetFunction implements SCRATCHFunction<SCRATCHObservableCombineLatest.LatestValues, Boolean>
    {
        private final VodAsset vodAsset;
        private final SCRATCHObservable<MediaPlayer.Mode> modeObservable;
        private final SCRATCHObservable<SCRATCHOptional<Media>> mediaObservable;
        
        IsMediaPlayerNotHiddenAndPlayingVodAssetFunction(VodAsset vodAsset, 
                                                         SCRATCHObservable<MediaPlayer.Mode> modeObservable, 
                                                         SCRATCHObservable<SCRATCHOptional<Media>> mediaObservable)
        {
            this.vodAsset = vodAsset;
            this.modeObservable = modeObservable;
            this.mediaObservable = mediaObservable;
        }
            
        @Override
        public Boolean apply(SCRATCHObservableCombineLatest.LatestValues latestValues)
        {
            MediaPlayer.Mode mode = latestValues.from(modeObservable);
            SCRATCHOptional<Media> media = latestValues.from(mediaObservable);
            // A hidden player counts as not playing whatever media it holds, so it never makes
            // actions UNAVAILABLE.
            if (mode == MediaPlayer.Mode.HIDDEN)
            {
                return false;
            }
            else
            {   
                // Matching is by download unique id, not object identity. Media that is absent, or
                // whose playable is not a VodAsset, never matches.
                if (media.isPresent() 
                    && media.get().playable() instanceof VodAsset 
                    && ((VodAsset) media.get().playable()).downloadAssetUniqueId().equals(vodAsset.downloadAssetUniqueId()))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }

    }
}
