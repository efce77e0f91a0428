/*
 * Turns a channel and a ranking weight into a stream of TrendingChannelItem values describing what
 * that channel is airing now. For each call, invoke builds several streams: the current schedule
 * item, the program detail fetched from it, the live channel record, the program artwork and the
 * channel logo. A combine-latest join merges them, so an item appears only once every source has
 * passed its filter. A new item follows whenever any source emits again. Missing text becomes an
 * empty string, and missing program art becomes a placeholder.
 */
package ca.evtara.fiberemote.tv.channels.defaultchannel

import ca.evtara.fiberemote.core.artwork.ArtworkService
import ca.evtara.fiberemote.core.asd.ProgramDetailService
import ca.evtara.fiberemote.core.asd.programdetail.ProgramDetail
import ca.evtara.fiberemote.core.epg.EpgChannel
import ca.evtara.fiberemote.core.epg.EpgScheduleItem
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.EpgChannelLogoImageFlowObservableFactory
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.epg.ProgramDetailObservableFromEpgScheduleItem
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.search.EpgChannelCanPlayObservable
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHStateData

/**
 * Implements the function type (Int, EpgChannel) -> observable, so an instance can be passed
 * wherever such a mapping function is expected. itemSize sizes the program artwork and logoSize
 * sizes the channel logo.
 */
class EpgChannelToTrendingChannelItemObservableTransformer(private val filteredEpgChannelService: FilteredEpgChannelService,
                                                           private val programDetailService: ProgramDetailService,
                                                           private val artworkService: ArtworkService,
                                                           private val itemSize: ChannelAssetSizes.AssetSize,
                                                           private val logoSize: ChannelAssetSizes.AssetSize
) : (Int, EpgChannel) -> SCRATCHObservable<TrendingChannelItem> {

    /**
     * The weight is copied into every emitted item unchanged. Each call builds a fresh chain of
     * observables, and nothing is shared between channels.
     */
    override fun invoke(weight: Int, epgChannel: EpgChannel): SCRATCHObservable<TrendingChannelItem> {
        // Logo URLs reaching this point are already non-empty because of the filter in
        // createChannelArtworkObservable. Start and end times are null when the schedule item has
        // no date.
        return createTrendingChannelItemBuildDataReadyObservable(epgChannel).map { trendingChannelItemBuildData ->
            TrendingChannelItem(
                    assetId = epgChannel.assetId.orEmpty(),
                    contentId = trendingChannelItemBuildData.programDetail.programId,
                    title = trendingChannelItemBuildData.programDetail.title.orEmpty(),
                    description = trendingChannelItemBuildData.programDetail.description.orEmpty(),
                    // Fall back to a bundled placeholder when the program has no artwork
                    artworkUrl = trendingChannelItemBuildData.programImageFlow.imageFlowOnSuccess()?.imageInfo()?.artworkUrl()
                        ?: "content://ca.virginmobile.tv.android.resourceprovider/placeholder_tvshow.webp",
                    logoUrl = trendingChannelItemBuildData.channelVisibilityImageFlow.data()?.imageInfo()?.artworkUrl().orEmpty(),
                    logoContentDescription = epgChannel.name,
                    seasonNumber = trendingChannelItemBuildData.programDetail.seasonNumber,
                    episodeTitle = trendingChannelItemBuildData.programDetail.episodeTitle,
                    episodeNumber = trendingChannelItemBuildData.programDetail.episodeNumber,
                    startTime = trendingChannelItemBuildData.schedule.startDate?.toEpochMilliseconds(),
                    endTime = trendingChannelItemBuildData.schedule.endDate?.toEpochMilliseconds(),
                    weight = weight)
        }
    }

    /**
     * The creation order matters. The schedule stream feeds both the program detail and the
     * program artwork, and the channel stream feeds both artwork streams.
     */
    private fun createTrendingChannelItemBuildDataReadyObservable(channel: EpgChannel): SCRATCHObservable<TrendingChannelItemBuildData> {
        val scheduleObservable = createScheduleObservable(channel)
        val programDetailObservable = createProgramDetailObservable(scheduleObservable)
        val channelObservable = createCurrentChannelObservable(channel)
        val programArtworkObservable = createProgramArtworkObservable(programDetailObservable, scheduleObservable, channelObservable)
        val channelArtworkObservable = createChannelArtworkObservable(channelObservable)
        // Only successful states are unwrapped here. Pending or failed schedule and detail states
        // are dropped instead of producing items with empty data.
        val filteredCurrentScheduleObservable = scheduleObservable.filter { it.isSuccess() }.map { it.data }
        val filteredProgramDetailObservable = programDetailObservable.filter { it.isSuccess() }.map { it.data }

        // values.from(source) looks each value up by the observable it came from, so every cast
        // matches the type of its own source. The channel stored in the build data is the method
        // argument, not the value from the live channel stream.
        val trendingChannelItemBuilderDataReadyObservable: SCRATCHObservable<TrendingChannelItemBuildData> =
                SCRATCHObservableCombineLatest.Builder()
                        .append(filteredCurrentScheduleObservable)
                        .append(filteredProgramDetailObservable)
                        .append(programArtworkObservable)
                        .append(channelArtworkObservable)
                        .buildEx()
                        .map { values ->
                            TrendingChannelItemBuildData(channel,
                                    values.from(filteredProgramDetailObservable) as ProgramDetail,
                                    values.from(programArtworkObservable) as ImageFlow,
                                    values.from(channelArtworkObservable) as VisibilityDecorator<ImageFlow>,
                                    values.from(filteredCurrentScheduleObservable) as EpgScheduleItem)
                        }

        return trendingChannelItemBuilderDataReadyObservable
    }

    private fun createScheduleObservable(channel: EpgChannel): SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>> {
        // Emits state data for the schedule item currently playing on the channel's id, which may
        // be pending or failed before it succeeds.
        return filteredEpgChannelService.currentlyPlayingScheduleItemForChannelId(channel.id)
    }

    private fun createProgramDetailObservable(scheduleObservable: SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>>):
            ProgramDetailObservableFromEpgScheduleItem {
        // Derives the program detail, fetched through programDetailService, from whichever
        // schedule item the stream currently holds.
        return ProgramDetailObservableFromEpgScheduleItem(scheduleObservable, programDetailService)
    }

    private fun createCurrentChannelObservable(channel: EpgChannel): SCRATCHObservable<SCRATCHStateData<EpgChannel>> {
        // Looks the channel up again by id to get a stream of its current record. The argument
        // passed in is only a single snapshot.
        return filteredEpgChannelService.channelById(channel.id)
    }

    private fun createProgramArtworkObservable(programDetailObservable: ProgramDetailObservableFromEpgScheduleItem,
                                               scheduleObservable: SCRATCHObservable<SCRATCHStateData<EpgScheduleItem>>,
                                               channelObservable: SCRATCHObservable<SCRATCHStateData<EpgChannel>>): SCRATCHObservable<ImageFlow> {
        // The show type comes from both the program detail and the channel. The schedule item and
        // program detail are the artwork owners, and the can-play state follows the channel.
        // Images are requested at itemSize.
        val programContentImageFlowObservable = ProgramContentImageFlowObservable.FactoryBuilder()
                .setShowTypeFrom(programDetailObservable, channelObservable)
                .addArtworkOwner(scheduleObservable)
                .addArtworkOwner(programDetailObservable)
                .setCanPlayObservable(EpgChannelCanPlayObservable(channelObservable))
                .build()
                .createForSizeWithState(itemSize.width, itemSize.height)

        // Only pending states are removed, so a failed image flow still reaches invoke. There
        // imageFlowOnSuccess() yields no URL and the placeholder is used.
        return programContentImageFlowObservable
                .filter { !it.isPending }
                .map { it.data }
    }

    /**
     * Emissions whose logo has a null or empty URL are dropped entirely. A channel that never gets
     * a logo URL therefore never completes the combined join and never yields an item.
     */
    private fun createChannelArtworkObservable(channelObservable: SCRATCHObservable<SCRATCHStateData<EpgChannel>>):
            SCRATCHObservable<VisibilityDecorator<ImageFlow>> {
        // Only keep channel logos that have an artwork URL
        return EpgChannelLogoImageFlowObservableFactory(channelObservable, artworkService).createForSize(logoSize.width, logoSize.height)
                .filter { (it.data()?.imageInfo()?.artworkUrl()).isNullOrEmpty().not() }
    }

    /**
     * Holds one combined emission. invoke reads its public fields and uses its own channel
     * argument for asset id and name.
     */
    private data class TrendingChannelItemBuildData(
        private val epgChannel: EpgChannel,
        val programDetail: ProgramDetail,
        val programImageFlow: ImageFlow,
        val channelVisibilityImageFlow: VisibilityDecorator<ImageFlow>,
        val schedule: EpgScheduleItem
    )
}
