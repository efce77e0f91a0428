/*
 * Turns a playable into an observable list of cast media infos in state-data form, taking one of
 * three paths chosen by runtime type. For live channels it finds the schedule item at the
 * live-pause position or the current time, then fetches that program's detail before it builds a
 * single info. For recordings it loads a local bookmark and builds a single info whether or not
 * the load succeeds. For VOD assets it groups the asset with its next playables and loads a
 * bookmark for each asset that is not a trailer. Every path first asks the availability service
 * for the best TV account, and that account's id keys the buffer and bookmark lookups; the private
 * static mapper classes carry the captured arguments into the reactive chains.
 */
package ca.evtara.fiberemote.core.watchon.cast.impl;

import ca.evtara.fiberemote.core.asd.ProgramDetailService;
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail;
import ca.evtara.fiberemote.core.dateprovider.DateProvider;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService;
import ca.evtara.fiberemote.core.playback.service.NextPlayableService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfo;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoFactory;
import ca.evtara.fiberemote.core.watchon.cast.CastMediaInfoProvider;
import ca.evtara.fiberemote.core.watchon.device.impl.LocalBookmarkUtils;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.authentication.SessionConfigurationTvAccount;
import ca.evtara.fiberemote.ticore.authentication.TvAccount;
import ca.evtara.fiberemote.ticore.epg.TiEpgScheduleItem;
import ca.evtara.fiberemote.ticore.movetoscratch.SCRATCHStronglyTypedCombinedLatestObservableWorkaround;
import ca.evtara.fiberemote.ticore.playback.bookmark.LocalPlaybackBookmarkService;
import ca.evtara.fiberemote.ticore.playback.buffer.LiveBufferInfoStore;
import ca.evtara.fiberemote.ticore.playback.model.LivePauseBufferInfo;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.SCRATCHCollectionUtils;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHOptional;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.transformer.SCRATCHTransformers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.List;

public class CastMediaInfoProviderImpl implements CastMediaInfoProvider
{

    /**
     * Collaborators come in through the constructor and are shared by the three playable paths;
     * each mapper class receives only the ones it needs.
     */
    private final CastMediaInfoFactory castMediaInfoFactory;
    private final ProgramDetailService programDetailService;
    private final NextPlayableService nextPlayableService;
    private final DateProvider dateProvider;
    private final LiveBufferInfoStore liveBufferInfoStore;
    private final PlaybackAvailabilityService playbackAvailabilityService;
    private final LocalPlaybackBookmarkService localPlaybackBookmarkService;

    public CastMediaInfoProviderImpl(CastMediaInfoFactory castMediaInfoFactory, ProgramDetailService programDetailService, NextPlayableService nextPlayableService, DateProvider dateProvider,
                                     LiveBufferInfoStore liveBufferInfoStore, PlaybackAvailabilityService playbackAvailabilityService, LocalPlaybackBookmarkService localPlaybackBookmarkService)
    {
        this.castMediaInfoFactory = castMediaInfoFactory;
        this.programDetailService = programDetailService;
        this.nextPlayableService = nextPlayableService;
        this.dateProvider = dateProvider;
        this.liveBufferInfoStore = liveBufferInfoStore;
        this.playbackAvailabilityService = playbackAvailabilityService;
        this.localPlaybackBookmarkService = localPlaybackBookmarkService;
    }

    /**
     * Dispatches on the runtime type, checking channel, then recording, then VOD; resetBookmark is
     * ignored for channels and grantToken is used only for VOD.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<List<CastMediaInfo>>> getFromPlayable(Playable playable, final boolean resetBookmark, final String grantToken)
    {
        if (playable instanceof EpgChannel)
        {
            return getFromEpgChannel((EpgChannel) playable);
        }
        else if (playable instanceof RecordingAsset)
        {
            final RecordingAsset recordingAsset = (RecordingAsset) playable;
            return getFromRecordingAsset(recordingAsset, resetBookmark);
        }
        else if (playable instanceof VodAsset)
        {
            return getFromVodAsset((VodAsset) playable, resetBookmark, grantToken);
        }
        else
        {
            // Any other Playable type is rejected when this method is called, not through the
            // returned observable, so callers may pass only the three handled types.
            throw new RuntimeException(String.format("Unsupported playable type: %s", playable.getClass().getCanonicalName()));
        }
    }

    private SCRATCHObservable<SCRATCHStateData<List<CastMediaInfo>>> getFromEpgChannel(EpgChannel epgChannel)
    {
        // The account id chosen here keys the live-pause buffer lookup, so the buffer info found
        // is specific to both the channel and the account.
        final SessionConfigurationTvAccount sessionConfigurationTvAccount = playbackAvailabilityService.bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(epgChannel);
        // Null when no buffer info is stored; the next line then falls back to the current time,
        // and the mapper hands the null buffer info on to the factory.
        LivePauseBufferInfo livePauseBufferInfo = liveBufferInfoStore.getLivePauseBufferInfo(epgChannel, sessionConfigurationTvAccount.getTvAccountId());
        // Schedule items are fetched at the buffer's EPG time when one exists, else at now;
        // pending states are dropped and only the first remaining state is taken, and switchMap
        // lets the observable the mapper returns drive the result.
        return epgChannel.createANewFetchEpgScheduleItemObservable(livePauseBufferInfo != null ? livePauseBufferInfo.epgCurrentTime() : dateProvider.now(), 0).filter(SCRATCHFilters.isNotPending()).first()
                .switchMap(new ScheduleItemToCastMediaInfoMapper(epgChannel, livePauseBufferInfo, castMediaInfoFactory, programDetailService));
    }

    private SCRATCHObservable<SCRATCHStateData<List<CastMediaInfo>>> getFromRecordingAsset(final RecordingAsset recordingAsset, final boolean resetBookmark)
    {
        final SessionConfigurationTvAccount sessionConfigurationTvAccount = playbackAvailabilityService.bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(recordingAsset);
        // The bookmark is read under the chosen account and the asset's local-bookmark id; both
        // branches below resolve to a success, so a failed load costs only the resume position.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(localPlaybackBookmarkService.loadBookmark(sessionConfigurationTvAccount.getTvAccountId(), LocalBookmarkUtils.assetIdForLocalBookmark(recordingAsset)))
                .thenReturn(new SCRATCHFunction<Integer, SCRATCHPromise<SCRATCHStateData<List<CastMediaInfo>>>>()
                {
                    @Override
                    public SCRATCHPromise<SCRATCHStateData<List<CastMediaInfo>>> apply(final Integer bookmarkInSeconds)
                    {
                        return createFromRecordingAssetPromise(recordingAsset, resetBookmark, bookmarkInSeconds);
                    }
                }, new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<SCRATCHStateData<List<CastMediaInfo>>>>()
                {
                    @Override
                    public SCRATCHPromise<SCRATCHStateData<List<CastMediaInfo>>> apply(final SCRATCHOperationError e)
                    {
                        // On a load error the info is still built, with a null bookmark.
                        return createFromRecordingAssetPromise(recordingAsset, resetBookmark, null);
                    }
                });
    }

    /**
     * Wraps the one cast info for the recording in an already resolved success; bookmarkInSeconds
     * is null when no bookmark could be loaded.
     */
    private SCRATCHPromise<SCRATCHStateData<List<CastMediaInfo>>> createFromRecordingAssetPromise(
            final RecordingAsset recordingAsset,
            final boolean resetBookmark,
            final Integer bookmarkInSeconds)
    {
        return SCRATCHPromise.resolved(SCRATCHStateData.createSuccess(TiCollectionsUtils.listOf(castMediaInfoFactory.createFrom(recordingAsset, resetBookmark, bookmarkInSeconds))));
    }

    private SCRATCHObservable<SCRATCHStateData<List<CastMediaInfo>>> getFromVodAsset(final VodAsset vodAsset, final boolean resetBookmark, final String grantToken)
    {
        final TvAccount tvAccount = playbackAvailabilityService.bestTvAccountCurrentlyPlayableOnDeviceAndSubscribed(vodAsset);
        // The original asset is put in front of its next playables before infos are built; with
        // switchMap, each new list from findAllNextPlayables replaces the work started for the
        // previous list.
        return nextPlayableService.findAllNextPlayables(vodAsset).map(new GroupWithOriginalVodAsset(vodAsset))
                .switchMap(new VodAssetsToCastMediaInfos(castMediaInfoFactory, resetBookmark, grantToken, tvAccount, localPlaybackBookmarkService));
    }

    /**
     * Builds one cast info per VOD asset, loading a local bookmark under the playback account for
     * each asset that is not a trailer, and merges the results into one state-data list.
     */
    private static class VodAssetsToCastMediaInfos implements SCRATCHFunction<List<VodAsset>, SCRATCHObservable<SCRATCHStateData<List<CastMediaInfo>>>>
    {
        private final CastMediaInfoFactory castMediaInfoFactory;
        private final boolean resetBookmark;
        private final String grantToken;
        private final TvAccount playbackTvAccount;
        private final LocalPlaybackBookmarkService localPlaybackBookmarkService;


        VodAssetsToCastMediaInfos(final CastMediaInfoFactory castMediaInfoFactory, final boolean resetBookmark, final String grantToken, TvAccount playbackTvAccount,
                                  LocalPlaybackBookmarkService localPlaybackBookmarkService)
        {
            this.castMediaInfoFactory = castMediaInfoFactory;
            this.resetBookmark = resetBookmark;
            this.grantToken = grantToken;
            this.playbackTvAccount = playbackTvAccount;
            this.localPlaybackBookmarkService = localPlaybackBookmarkService;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<CastMediaInfo>>> apply(List<VodAsset> vodAssets)
        {

            // Promises are added in vodAssets order, so for the input [original, trailer, next]
            // the list holds a bookmark load, a resolved trailer info, then another bookmark load.
            final List<SCRATCHPromise<CastMediaInfo>> promises = new ArrayList<>();
            for (final VodAsset vodAsset : vodAssets)
            {
                if (vodAsset.getPlaybackSessionType().isTrailerPlaybackSessionType())
                {
                    // we do not save or retrieve bookmarks of trailers
                    promises.add(SCRATCHPromise.resolved(castMediaInfoFactory.createFrom(vodAsset, false, null, grantToken)));
                }
                else
                {
                    // The load operation becomes a promise of an optional bookmark; a failure is
                    // replaced by an empty optional, so one unreadable bookmark does not fail the
                    // combined result, and that asset is cast with no resume point.
                    promises.add(localPlaybackBookmarkService.loadBookmark(playbackTvAccount.getTvAccountId(), LocalBookmarkUtils.assetIdForLocalBookmark(vodAsset)).
                            convert(SCRATCHPromiseHelpers.operationToPromise()).
                            map(SCRATCHMappers.asOptional()).
                            onErrorReturn(new SCRATCHFunction<SCRATCHOperationError, SCRATCHPromise<SCRATCHOptional<Integer>>>()
                            {
                                @Override
                                public SCRATCHPromise<SCRATCHOptional<Integer>> apply(SCRATCHOperationError error)
                                {
                                    return SCRATCHPromise.resolved(SCRATCHOptional.<Integer>empty());
                                }
                            }).map(new LocalBookmarkToCastMediaInfo(castMediaInfoFactory, resetBookmark, vodAsset, grantToken)));
                }
            }

            // All per-asset promises are combined into one observable list, which is then wrapped
            // as state data for the caller.
            return SCRATCHStronglyTypedCombinedLatestObservableWorkaround.combine(promises).compose(SCRATCHTransformers.<List<CastMediaInfo>>asStateData());
        }
    }

    /**
     * Maps a schedule state to cast infos, fetching program detail when a current item exists and
     * falling back to channel-only info otherwise.
     */
    private static class ScheduleItemToCastMediaInfoMapper implements SCRATCHFunction<SCRATCHStateData<List<EpgScheduleItem>>, SCRATCHObservable<SCRATCHStateData<List<CastMediaInfo>>>>
    {
        private final EpgChannel epgChannel;
        private final LivePauseBufferInfo livePauseBufferInfo;
        private final CastMediaInfoFactory castMediaInfoFactory;
        private final ProgramDetailService programDetailService;

        private ScheduleItemToCastMediaInfoMapper(EpgChannel epgChannel, LivePauseBufferInfo livePauseBufferInfo, CastMediaInfoFactory castMediaInfoFactory, ProgramDetailService programDetailService)
        {
            this.epgChannel = epgChannel;
            this.livePauseBufferInfo = livePauseBufferInfo;
            this.castMediaInfoFactory = castMediaInfoFactory;
            this.programDetailService = programDetailService;
        }

        @Override
        public SCRATCHObservable<SCRATCHStateData<List<CastMediaInfo>>> apply(SCRATCHStateData<List<EpgScheduleItem>> scheduleItem)
        {
            final List<EpgScheduleItem> data = scheduleItem.getData();
            // Only a successful, non-null list can yield a schedule item; an error state, or a
            // success with null data, skips to the fallback at the end.
            if (scheduleItem.isSuccess() && data != null)
            {
                // Only the first item is used; an empty list gives null, which also reaches the
                // fallback.
                final TiEpgScheduleItem item = SCRATCHCollectionUtils.firstOrNull(scheduleItem.getData());
                if (item != null)
                {
                    // Program detail arrives as an observable, so this info can be emitted again
                    // as the detail's state changes.
                    return programDetailService.programDetail(item.getProgramId()).map(
                            new ProgramDetailsToCastMediaInfoMapper(item, epgChannel, castMediaInfoFactory, livePauseBufferInfo));
                }
            }
            else if (scheduleItem.isPending())
            {
                // A pending schedule state is passed on as a pending cast list.
                return SCRATCHObservables.just(SCRATCHStateData.<List<CastMediaInfo>>createPending());
            }
            // Fallback for errors, null data or no current item: one info holding the channel and
            // its buffer info, with null schedule item and program detail.
            return SCRATCHObservables.just(SCRATCHStateData.createSuccess(TiCollectionsUtils.listOf(castMediaInfoFactory.createFrom(epgChannel, null, null, livePauseBufferInfo))));
        }
    }

    /**
     * Builds the single live cast info once the program detail has settled.
     */
    private static class ProgramDetailsToCastMediaInfoMapper implements SCRATCHFunction<SCRATCHStateData<ProgramDetail>, SCRATCHStateData<List<CastMediaInfo>>>
    {
        private final TiEpgScheduleItem scheduleItem;
        private final EpgChannel epgChannel;
        private final CastMediaInfoFactory castMediaInfoFactory;
        private final LivePauseBufferInfo livePauseBufferInfo;

        private ProgramDetailsToCastMediaInfoMapper(TiEpgScheduleItem scheduleItem, EpgChannel epgChannel, CastMediaInfoFactory castMediaInfoFactory, LivePauseBufferInfo livePauseBufferInfo)
        {
            this.scheduleItem = scheduleItem;
            this.epgChannel = epgChannel;
            this.castMediaInfoFactory = castMediaInfoFactory;
            this.livePauseBufferInfo = livePauseBufferInfo;
        }

        @Override
        public SCRATCHStateData<List<CastMediaInfo>> apply(SCRATCHStateData<ProgramDetail> programDetail)
        {
            // A pending detail keeps the result pending instead of building an info with no
            // program data.
            if (programDetail.isPending())
            {
                return SCRATCHStateData.createPending();
            }
            // Any state that is not pending, an error included, yields a success; the factory
            // receives whatever getData returns for that state.
            return SCRATCHStateData.createSuccess(TiCollectionsUtils.listOf(castMediaInfoFactory.createFrom(epgChannel, scheduleItem, programDetail.getData(), livePauseBufferInfo)));
        }
    }

    /**
     * Turns an optional bookmark into a VOD cast info; the empty optional produced after a failed
     * load passes null as the bookmark.
     */
    private static class LocalBookmarkToCastMediaInfo implements SCRATCHFunction<SCRATCHOptional<Integer>, CastMediaInfo>
    {
        private final CastMediaInfoFactory castMediaInfoFactory;
        private final boolean resetBookmark;
        private final VodAsset vodAsset;
        private final String grantToken;

        private LocalBookmarkToCastMediaInfo(CastMediaInfoFactory castMediaInfoFactory, boolean resetBookmark, VodAsset vodAsset, String grantToken)
        {
            this.castMediaInfoFactory = castMediaInfoFactory;
            this.resetBookmark = resetBookmark;
            this.vodAsset = vodAsset;
            this.grantToken = grantToken;
        }

        @Override
        public CastMediaInfo apply(SCRATCHOptional<Integer> optional)
        {
            return castMediaInfoFactory.createFrom(vodAsset, resetBookmark, optional.isPresent() ? optional.get() : null, grantToken);
        }
    }

    /**
     * Prepends the requested asset to its next playables so that its info comes first in the built
     * list.
     */
    private static class GroupWithOriginalVodAsset implements SCRATCHFunction<List<VodAsset>, List<VodAsset>>
    {
        private final VodAsset originalVodAsset;

        GroupWithOriginalVodAsset(VodAsset originalVodAsset)
        {
            this.originalVodAsset = originalVodAsset;
        }

        @Override
        public List<VodAsset> apply(List<VodAsset> input)
        {
            // Capacity is the input size plus one for the original; for input [B, C] the result is
            // [A, B, C], an empty input gives [A], and duplicates are not removed.
            final List<VodAsset> groupedVodAssets = new ArrayList<VodAsset>(input.size() + 1);
            groupedVodAssets.add(originalVodAsset);
            groupedVodAssets.addAll(input);
            return groupedVodAssets;
        }
    }
}
