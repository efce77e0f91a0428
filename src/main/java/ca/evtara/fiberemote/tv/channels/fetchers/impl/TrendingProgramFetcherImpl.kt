/*
 * Builds the trending preview-channel row as a chain of observable stages. Trending programs are
 * resolved to EPG channels, each channel is turned into an item, and a "More on" entry is appended
 * last. Each stage is a nullable extension on the previous observable, so a null from
 * getTrendingPrograms makes every later stage null. Stages are joined with switchMap, so newer
 * upstream data replaces work begun for older data.
 */
package ca.evtara.fiberemote.tv.channels.fetchers.impl

import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.core.Transformers
import ca.evtara.fiberemote.core.artwork.ArtworkService
import ca.evtara.fiberemote.core.asd.ProgramDetailService
import ca.evtara.fiberemote.core.epg.EpgChannel
import ca.evtara.fiberemote.core.epg.EpgChannelsDataEx
import ca.evtara.fiberemote.core.epg.EpgService
import ca.evtara.fiberemote.core.epg.FilteredEpgChannelService
import ca.evtara.fiberemote.core.locale.LocaleService
import ca.evtara.fiberemote.core.reco.TrendingProgram
import ca.evtara.fiberemote.core.trending.TrendingService
import ca.evtara.fiberemote.ticore.locale.Language
import ca.evtara.fiberemote.tv.channels.BasePreviewChannelItem
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes
import ca.evtara.fiberemote.tv.channels.defaultchannel.EpgChannelToTrendingChannelItemObservableTransformer
import ca.evtara.fiberemote.tv.channels.defaultchannel.MoreOnFibeChannelItem
import ca.evtara.fiberemote.tv.channels.fetchers.TrendingProgramFetcher
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHObservables

class TrendingProgramFetcherImpl(private val trendingService: TrendingService,
                                 private val filteredEpgChannelService: FilteredEpgChannelService,
                                 private val programDetailService: ProgramDetailService,
                                 private val artworkService: ArtworkService,
                                 private val assetSizes: ChannelAssetSizes,
                                 private val localeService: LocaleService,
                                 private val epgService: EpgService) : TrendingProgramFetcher {

    /**
     * first() delivers only the earliest fully built list, and the elvis fallback gives an empty
     * list when the chain is null.
     */
    override fun fetch(): SCRATCHObservable<List<BasePreviewChannelItem>> {
        return fetchRecoTrendingPrograms()
                .mapToEpgChannels()
                .mapToTrendingChannelItems()
                .addMoreOnFibeProgram()
                ?.first() ?: SCRATCHObservables.just(emptyList())
    }

    /**
     * Drops unsuccessful responses, so later stages see only successful data.
     */
    private fun fetchRecoTrendingPrograms(): SCRATCHObservable<List<TrendingProgram>>? {
        return trendingService.getTrendingPrograms()
                ?.filter { it.isSuccess }
                ?.map { it.data }
    }

    /**
     * For each trending list, takes one value of the filtered channel set and resolves the
     * programs against it.
     */
    private fun SCRATCHObservable<List<TrendingProgram>>?.mapToEpgChannels(): SCRATCHObservable<List<EpgChannel>>? {
        return this?.switchMap {
            filteredEpgChannelService.allChannels()
                    ?.compose(Transformers.stateDataSuccessValue())
                    ?.first()
                    ?.map { epgChannelsDataEx -> mapRecoTrendingProgramsToEpgChannels(it, epgChannelsDataEx) }
        }
    }

    /**
     * Gathers every channel matching any of a program's schedule channel IDs, then lets
     * getBestChannel pick one. Programs for which it returns null are dropped, and duplicates are
     * kept. For example, three programs where one yields null give two channels in input order.
     */
    internal fun mapRecoTrendingProgramsToEpgChannels(recoTrendingProgram: List<TrendingProgram>,
                                                      epgChannelsDataEx: EpgChannelsDataEx): List<EpgChannel> {
        return recoTrendingProgram
                .map { trendingProgram ->
                    trendingProgram.schedules
                            .flatMap { schedule -> epgChannelsDataEx.channelsByCallSign(schedule.channelId) }
                }
                .mapNotNull { epgService.getBestChannel(it, true) }
    }

    private fun SCRATCHObservable<List<EpgChannel>>?.mapToTrendingChannelItems(): SCRATCHObservable<List<BasePreviewChannelItem>>? {
        return this?.switchMap { epgChannels: List<EpgChannel> ->
            val epgChannelToTrendingChannelItemObservableTransformer = EpgChannelToTrendingChannelItemObservableTransformer(
                    filteredEpgChannelService,
                    programDetailService,
                    artworkService,
                    assetSizes.item4x3Size,
                    assetSizes.logoSize)

            val combiner = SCRATCHObservableCombineLatest.Builder()
            // Channels are reversed before indexing, so [A, B, C] gives C index 0 and A index 2.
            // items keeps the keys from addObservable in that order.
            val items = epgChannels.reversed().mapIndexed { index, epgChannel ->
                combiner.addObservable(epgChannelToTrendingChannelItemObservableTransformer(index, epgChannel))
            }

            // from(item) reads each channel's value by its key. A value that is not a
            // BasePreviewChannelItem throws ClassCastException.
            return@switchMap combiner.buildEx().first().map {
                items.map { item -> it.from(item) as BasePreviewChannelItem }
            }
        }

    }

    // Appends a "More on" item whose artwork follows the current language.
    private fun SCRATCHObservable<List<BasePreviewChannelItem>>?.addMoreOnFibeProgram(): SCRATCHObservable<List<BasePreviewChannelItem>>? {
        // Every language emission re-emits the list with a new trailing item, and fetch keeps only
        // the first.
        return this?.switchMap {
            localeService.language().map { language ->
                it + MoreOnFibeChannelItem(CoreLocalizedStrings.ATV_CHANNEL_MORE_ON_TITLE.get(),
                        if (language == Language.FRENCH) "content://tv.resourceprovider.example/tv_launcher_more_on_fibe_fr.webp" else "content://tv.resourceprovider.example/tv_launcher_more_on_fibe_en.webp")
            }
        }
    }
}
