/*
 * Works out what should play after a given playable and reports it as a stream of state data that
 * can be pending, failed or successful. A VOD asset leads to the next episode of its series, a
 * recording leads to the stream from NextPlayableForRecordingAssetObservable, and a restart-type
 * channel timeshift leads to its channel; any other input gives a single error state. On the VOD
 * path the whole series is loaded and filtered. The next asset is then found by its next-episode
 * id or by season and episode order, re-fetched by id, wrapped as a downloadable and unwrapped
 * back to the asset. findAllNextPlayables instead returns every episode sorted after the given
 * one, or an empty list.
 */
package ca.evtara.fiberemote.core.playback.service.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.core.clean.domain.playback.EpgChannelTimeshift;
import ca.evtara.fiberemote.core.downloadandgo.Downloadable;
import ca.evtara.fiberemote.core.downloadandgo.service.DownloadAssetService;
import ca.evtara.fiberemote.core.epg.ChannelByIdService;
import ca.evtara.fiberemote.core.filters.FilteredList;
import ca.evtara.fiberemote.core.filters.NoOpFilter;
import ca.evtara.fiberemote.core.playback.service.NextPlayableService;
import ca.evtara.fiberemote.core.pvr.PvrService;
import ca.evtara.fiberemote.core.pvr.asset.RecordingAsset;
import ca.evtara.fiberemote.core.pvr.sorting.PvrRecordingsSorter;
import ca.evtara.fiberemote.core.universal.UniversalVodSeriesAssetsService;
import ca.evtara.fiberemote.core.universal.usecases.UniversalVodAssetsUseCase;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.core.vod.entity.impl.VodAssetHelper;
import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.filters.Filter;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import com.dralanor.scratch.core.event.SCRATCHColdObservable;
import com.dralanor.scratch.core.event.SCRATCHConsumer2;
import com.dralanor.scratch.core.event.SCRATCHFunction;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.event.function.SCRATCHSwitchMapStateDataMapper;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NextPlayableServiceImpl implements NextPlayableService
{

    /**
     * Error code 1, emitted when the series list is null or no following asset can be found in it.
     */
    public static final SCRATCHError CANNOT_FIND_VOD_ERROR = new SCRATCHError(1, "Cannot find next vodAsset in this series");

    private final UniversalVodAssetsUseCase universalVodAssetsUseCase;
    private final UniversalVodSeriesAssetsService universalVodSeriesAssetsService;
    private final PvrService pvrService;
    private final PvrRecordingsSorter pvrRecordingsSorter;
    private final DownloadAssetService downloadAssetService;
    private final ChannelByIdService channelService;

    public NextPlayableServiceImpl(UniversalVodAssetsUseCase universalVodAssetsUseCase, UniversalVodSeriesAssetsService universalVodSeriesAssetsService,
                                   PvrService pvrService, PvrRecordingsSorter pvrRecordingsSorter, DownloadAssetService downloadAssetService, ChannelByIdService channelService)
    {
        this.universalVodAssetsUseCase = universalVodAssetsUseCase;
        this.universalVodSeriesAssetsService = universalVodSeriesAssetsService;
        this.pvrService = pvrService;
        this.pvrRecordingsSorter = pvrRecordingsSorter;
        this.downloadAssetService = downloadAssetService;
        this.channelService = channelService;
    }

    /**
     * Picks a branch by the runtime type of the playable. A timeshift whose session type is not a
     * restart type falls through to the error stream, whose message embeds the playable's string
     * form.
     */
    @Override
    public SCRATCHObservable<SCRATCHStateData<Playable>> findNextPlayable(Playable playable)
    {
        if (playable instanceof VodAsset)
        {
            VodAsset vodAsset = (VodAsset)playable;
            // The shared NoOpFilter instance is the filter that FindNextAsset later applies to the
            // series list before searching it.
            return new NextPlayableForVodAssetObservable(vodAsset, this.universalVodAssetsUseCase, this.universalVodSeriesAssetsService, this.downloadAssetService, NoOpFilter.<VodAsset>sharedInstance());
        }
        else if (playable instanceof RecordingAsset)
        {
            RecordingAsset recordingAsset = (RecordingAsset) playable;
            // Emits downloadable recordings, which DownloadableRecordingMapper turns into plain
            // Playable state data.
            return NextPlayableForRecordingAssetObservable.from(recordingAsset, pvrService, pvrRecordingsSorter, downloadAssetService)
                                                          .map(new DownloadableRecordingMapper());

        }
        else if (playable instanceof EpgChannelTimeshift && playable.getPlaybackSessionType().isRestartPlaybackSessionType())
        {
            EpgChannelTimeshift playableChannelTimeshift = (EpgChannelTimeshift) playable;
            // Looks up the channel by the schedule item's channel id and widens its state data to
            // Playable without altering it.
            return channelService.channelById(playableChannelTimeshift.getEpgScheduleItem().getChannelId())
                                .map(SCRATCHMappers.<Playable>upCastStateData());
        }
        // A one-shot stream holding an error state with null data.
        return SCRATCHObservables.just(
                SCRATCHStateData.<Playable>createWithErrors(TiCollectionsUtils.listOf(new SCRATCHOperationError[]{
                        new SCRATCHError(1, String.format("Cannot find next playable for playable %s", playable))
                }), null));

    }

    /**
     * Pending stays pending and errors pass through unchanged. A downloadable that is present
     * becomes a success holding its downloadAsset(). Any other input becomes an error state built
     * from whatever errors the input carries.
     */
    private static class DownloadableRecordingMapper implements SCRATCHFunction<SCRATCHStateData<Downloadable<RecordingAsset>>, SCRATCHStateData<Playable>>
    {

        @Override
        public SCRATCHStateData<Playable> apply(SCRATCHStateData<Downloadable<RecordingAsset>> input)
        {
            if (input.isPending())
            {
                return SCRATCHStateData.createPending();
            }
            else if (input.hasErrors())
            {
                return SCRATCHStateData.createWithErrors(input.getErrors(), null);
            }
            else if (input.getData() != null)
            {
                return SCRATCHStateData.<Playable>createSuccess(input.getData().downloadAsset());
            }
            else
            {
                return SCRATCHStateData.createWithErrors(input.getErrors(), null);
            }
        }
    }

    /**
     * A blank provider id or series id short-circuits to an empty list without querying the series
     * service. Pending states are filtered out, so the mapper only sees settled states.
     */
    @Override
    public SCRATCHObservable<List<VodAsset>> findAllNextPlayables(VodAsset vodAsset)
    {
        if (StringUtils.isBlank(vodAsset.getProviderId()) ||
            StringUtils.isBlank(vodAsset.getSeriesId()))
        {
            return SCRATCHObservables.just(Collections.<VodAsset>emptyList());
        }

        return this.universalVodSeriesAssetsService.allVodAssets(vodAsset.getSeriesRootId(), vodAsset.getSeriesId(), vodAsset.getProviderId())
                                                   .filter(SCRATCHFilters.<SCRATCHStateData<List<VodAsset>>>isNotPending())
                                                   .map(new VodSeriesToVodAssetListMapper(vodAsset));
    }

    /**
     * Any non-success state maps to an empty list. Otherwise the episodes sorted after the
     * requested asset id are returned. For example, with sorted ids A, B, C, D and requested B,
     * the result is [C, D]; a requested D, or an id not in the list, gives an empty list.
     */
    private static class VodSeriesToVodAssetListMapper implements SCRATCHFunction<SCRATCHStateData<List<VodAsset>>, List<VodAsset>>
    {
        private final VodAsset vodAsset;

        public VodSeriesToVodAssetListMapper(VodAsset vodAsset)
        {
            this.vodAsset = vodAsset;
        }

        @Override
        public List<VodAsset> apply(SCRATCHStateData<List<VodAsset>> input)
        {
            if (!input.isSuccess())
            {
                return Collections.emptyList();
            }

            // The series data is copied into a new ArrayList before the in-place sort, so the
            // state's own list is not reordered.
            List<VodAsset> assetList = new ArrayList<VodAsset>(input.getNonNullData());
            VodAssetHelper.sortInPlaceBySeasonsAndEpisodes(assetList);

            List<VodAsset> episodesAfterRequestedAsset = new ArrayList<VodAsset>();
            // Becomes true at the first asset whose id matches the requested one. From then on,
            // every later asset is collected, even one with the same id.
            boolean nextEpisodeId = false;
            for (VodAsset vodAsset : assetList)
            {
                if (nextEpisodeId)
                {
                    episodesAfterRequestedAsset.add(vodAsset);
                    continue;
                }
                if (vodAsset.getAssetId().equals(this.vodAsset.getAssetId()))
                {
                    nextEpisodeId = true;
                }
            }

            return episodesAfterRequestedAsset;
        }
    }

    /**
     * A cold observable, so the series query starts only when connect runs for a subscriber.
     */
    private static class NextPlayableForVodAssetObservable extends SCRATCHColdObservable<SCRATCHStateData<Playable>>
    {
        private final VodAsset vodAsset;
        private final UniversalVodAssetsUseCase universalVodAssetsUseCase;
        private final UniversalVodSeriesAssetsService universalVodSeriesAssetsService;
        private final DownloadAssetService downloadAssetService;
        private final Filter<VodAsset> filter;

        NextPlayableForVodAssetObservable(VodAsset vodAsset, UniversalVodAssetsUseCase universalVodAssetsUseCase,
                                          UniversalVodSeriesAssetsService universalVodSeriesAssetsService, DownloadAssetService downloadAssetService,
                                          Filter<VodAsset> filter)
        {
            this.vodAsset = vodAsset;
            this.universalVodAssetsUseCase = universalVodAssetsUseCase;
            this.universalVodSeriesAssetsService = universalVodSeriesAssetsService;
            this.downloadAssetService = downloadAssetService;
            this.filter = filter;
        }

        @Override
        protected void connect(SCRATCHSubscriptionManager subscriptionManager)
        {
            // Subscribers get a pending state at once, before the series query answers.
            notifyEvent(SCRATCHStateData.<Playable>createPending());

            // switchMap drops the lookup for an older series list when a newer one arrives.
            // Results reach DownloadableConsumer with this observable as publisher, and the
            // subscription is tied to subscriptionManager.
            universalVodSeriesAssetsService.allVodAssets(vodAsset.getSeriesRootId(), vodAsset.getSeriesId(), vodAsset.getProviderId())
                                           .switchMap(new FindNextAsset(vodAsset, filter, downloadAssetService, universalVodAssetsUseCase))
                                           .subscribe(subscriptionManager, this, new DownloadableConsumer());
        }

        /**
         * Both episode-id getters must return non-null, since isEmpty is called on each. Only when
         * both ids are empty does the search fall back to season and episode order. Otherwise the
         * asset is looked up by the next-episode id as given, which yields null when no asset
         * carries it.
         */
        private static VodAsset findNextVodAsset(VodAsset vodAsset, List<VodAsset> assets)
        {
            String nextEpisodeAssetId = vodAsset.getNextEpisodeAssetId();
            String previousEpisodeAssetId = vodAsset.getPreviousEpisodeAssetId();
            if ((nextEpisodeAssetId.isEmpty()) && (previousEpisodeAssetId.isEmpty()))
            {
                return findNextVodAssetInList(vodAsset, assets);
            }

            return findVodAssetById(nextEpisodeAssetId, assets);
        }

        /**
         * A linear scan that returns the first asset with the given id, or null.
         */
        private static VodAsset findVodAssetById(String nextEpisodeAssetId, List<VodAsset> assets)
        {
            for (VodAsset asset : assets)
            {
                if (asset.getAssetId().equals(nextEpisodeAssetId))
                {
                    return asset;
                }
            }

            return null;
        }

        /**
         * Sorts the passed list in place and drops season/episode duplicates, then matches on
         * season and episode numbers rather than on asset id. With S1E1, S1E2, S1E3 and a needle
         * of S1E2, a match at index 1 moves i to 2, which is below 3, so S1E3 is returned. A
         * needle of S1E3 moves i to 3, so the loop ends and null is returned.
         */
        private static VodAsset findNextVodAssetInList(VodAsset needle, List<VodAsset> haystack)
        {
            VodAssetHelper.sortInPlaceBySeasonsAndEpisodes(haystack);

            List<VodAsset> assets = VodAssetHelper.removeSeasonEpisodeDuplicates(haystack);
            int i = 0;
            // The index is advanced inside the loop so it already points at the following asset
            for (int count = assets.size(); i < count; )
            {
                VodAsset currentVodAsset = assets.get(i);
                boolean foundEpisode = isSameEpisode(currentVodAsset, needle);
                // The increment runs on every pass whether or not the episode matched, which is
                // what ends the loop.
                boolean hasNextVodAsset = ++i < count;
                if ((foundEpisode) && (hasNextVodAsset))
                {
                    return assets.get(i);
                }
            }
            return null;
        }

        /**
         * Two assets count as the same episode when both their season numbers and their episode
         * numbers compare equal.
         */
        private static boolean isSameEpisode(VodAsset vodAsset1, VodAsset vodAsset2)
        {
            return (vodAsset1.getSeasonNumber() == vodAsset2.getSeasonNumber()) &&
                   (vodAsset1.getEpisodeNumber() == vodAsset2.getEpisodeNumber());
        }

        private static class FindNextAsset extends SCRATCHSwitchMapStateDataMapper<List<VodAsset>, Downloadable<VodAsset>>
        {

            private final VodAsset vodAsset;
            private final Filter<VodAsset> filter;
            private final DownloadAssetService downloadAssetService;
            private final UniversalVodAssetsUseCase universalVodAssetsUseCase;

            public FindNextAsset(VodAsset vodAsset, Filter<VodAsset> filter, DownloadAssetService downloadAssetService, UniversalVodAssetsUseCase universalVodAssetsUseCase)
            {
                this.vodAsset = vodAsset;
                this.filter = filter;
                this.downloadAssetService = downloadAssetService;
                this.universalVodAssetsUseCase = universalVodAssetsUseCase;
            }

            /**
             * Handles a successful series list. A null list, or one with no following asset,
             * becomes a single CANNOT_FIND_VOD_ERROR state.
             */
            @Override
            protected SCRATCHObservable<SCRATCHStateData<Downloadable<VodAsset>>> processSuccess(List<VodAsset> assetList)
            {
                if (assetList == null)
                {
                    return SCRATCHObservables.just(SCRATCHStateData.<Downloadable<VodAsset>>createWithError(CANNOT_FIND_VOD_ERROR, null));
                }
                // Filtering comes before the search, so an asset the filter excludes can never be
                // chosen as next.
                List<VodAsset> filteredVodAssetList = FilteredList.from(assetList, filter);
                VodAsset nextAsset = findNextVodAsset(vodAsset, filteredVodAssetList);
                if (nextAsset == null)
                {
                    return SCRATCHObservables.just(SCRATCHStateData.<Downloadable<VodAsset>>createWithError(CANNOT_FIND_VOD_ERROR, null));
                }
                // The next asset is fetched again by its id through the use case, and that stream
                // is wrapped by the download service into downloadable state data.
                return downloadAssetService.createDownloadableVodAsset(universalVodAssetsUseCase.vodAsset(nextAsset.getAssetId()));
            }
        }

        /**
         * Turns each downloadable state into a Playable state and publishes it with
         * notifyEventIfChanged. A success must carry data, because getNonNullData is used to reach
         * the downloaded asset.
         */
        private static class DownloadableConsumer implements SCRATCHConsumer2<SCRATCHStateData<Downloadable<VodAsset>>, NextPlayableForVodAssetObservable>
        {
            @Override
            public void accept(SCRATCHStateData<Downloadable<VodAsset>> input, NextPlayableForVodAssetObservable publisher)
            {
                if (input.isPending())
                {
                    publisher.notifyEventIfChanged(SCRATCHStateData.<Playable>createPending());
                }
                else if (input.hasErrors())
                {
                    publisher.notifyEventIfChanged(SCRATCHStateData.<Playable>createWithErrors(input.getErrors(), null));
                }
                else
                {
                    publisher.notifyEventIfChanged(SCRATCHStateData.<Playable>createSuccess(input.getNonNullData().downloadAsset()));
                }
            }
        }
    }
}
