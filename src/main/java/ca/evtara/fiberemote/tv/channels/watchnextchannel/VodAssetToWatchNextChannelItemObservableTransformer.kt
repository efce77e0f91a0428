/*
 * Turns a VodAsset into an observable stream of WatchNextChannelItem values for the Watch Next
 * row. The provider lookup is made once, and that one provider observable feeds two image flows:
 * the poster artwork, sized to itemSize, and the provider channel logo, sized to logoSize. The two
 * flows are combined into a WatchNextChannelItemBuildData, and invoke maps each combined value
 * into a new item. Artwork states that are still pending are dropped before combining, so an item
 * is built only from settled artwork.
 */
package ca.evtara.fiberemote.tv.channels.watchnextchannel

import androidx.tvprovider.media.tv.TvContractCompat

import ca.evtara.fiberemote.core.artwork.ArtworkService
import ca.evtara.fiberemote.core.ui.dynamic.item.ImageFlow
import ca.evtara.fiberemote.core.ui.dynamic.item.VisibilityDecorator
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.ProgramContentImageFlowObservable
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodAssetToCellTextListAdaptor
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodContentCanPlayObservable
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderChannelLogoImageFlowObservableFactory
import ca.evtara.fiberemote.core.ui.dynamic.item.impl.vod.VodProviderSubscriptionStrategy
import ca.evtara.fiberemote.core.vod.entity.VodAsset
import ca.evtara.fiberemote.core.vod.entity.VodProvider
import ca.evtara.fiberemote.core.vod.entity.VodProvidersService
import ca.evtara.fiberemote.tv.channels.ChannelAssetSizes

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombineLatest
import com.dralanor.scratch.core.event.SCRATCHStateData

import kotlin.jvm.functions.Function1

/**
 * Class to convert a VODAsset into a WatchNextChannelItem (including the associated artwork)
 *
 */
class VodAssetToWatchNextChannelItemObservableTransformer(
    private val vodProvidersService: VodProvidersService,
    private val artworkService: ArtworkService,
    private val itemSize: ChannelAssetSizes.AssetSize,
    private val logoSize: ChannelAssetSizes.AssetSize,
) :
    Function1<VodAsset, SCRATCHObservable<WatchNextChannelItem>> {
    /**
     * Each combined value yields a new item. The title is the first cell text and the description
     * is the second. A missing entry or a null text becomes an empty string.
     */
    override fun invoke(vodAsset: VodAsset): SCRATCHObservable<WatchNextChannelItem> {
        // Wait for the vod artwork and the channel logo to be ready
        val watchNextChannelItemBuildDataReadyObservable = createWatchNextChannelItemBuildDataReadyObservable(vodAsset)

        // Transform the data into Watch Next Channel Items
        return watchNextChannelItemBuildDataReadyObservable.map { buildData ->
                val cellTextList = VodAssetToCellTextListAdaptor.sharedInstance().apply(vodAsset)

                // A null bookmark counts as 0. Any positive bookmark takes precedence over isNew,
                // so a new asset with a 120 s bookmark becomes CONTINUE with lastPlaybackPosition
                // 120000 ms. An unstarted new asset is NEW, and every other asset is NEXT.
                val bookmarkPositionInSeconds = vodAsset.bookmarkPositionInSeconds ?: 0
                val bookmarkPositionInSecondsValue = if (bookmarkPositionInSeconds > 0) {
                    TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE
                } else if (vodAsset.isNew) {
                    TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_NEW
                } else {
                    TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_NEXT
                }

                // The asset id fills both assetId and contentId, and a null id becomes "". Seconds
                // are scaled to milliseconds, so a 1800 s asset gets a duration of 1800000. With
                // no lastUpdatedAt, lastEngagement is the current clock time, so it differs on
                // every emission. The logo URL is "" when the visibility decorator holds no data.
                WatchNextChannelItem(
                    assetId = vodAsset.assetId ?: "",
                    contentId = vodAsset.assetId ?: "",
                    title = if (cellTextList.isEmpty()) "" else cellTextList[0].text ?: "",
                    description = if (cellTextList.size <= 1) "" else cellTextList[1].text ?: "",
                    artworkUrl = buildData.vodArtwork.imageFlowOnSuccess()?.imageInfo()?.artworkUrl() ?: "content://ca.virginmobile.tv.android.resourceprovider/placeholder_tvshow.webp",
                    logoUrl = buildData.channelVisibilityImageFlow.data()?.imageInfo()?.artworkUrl() ?: "",
                    previewVideoUri = "",
                    duration = vodAsset.durationInSeconds.toInt() * 1000,
                    lastPlaybackPosition = bookmarkPositionInSeconds * 1000,
                    lastEngagement = vodAsset.lastUpdatedAt?.toEpochMilliseconds() ?: System.currentTimeMillis(),
                    watchNextType = bookmarkPositionInSecondsValue
                )
            }
    }

    /**
     * A null providerId is passed as an empty string, while subProviderId is passed unchanged. The
     * casts in the map rely on from() returning the value last emitted by the observable it is
     * given.
     */
    private fun createWatchNextChannelItemBuildDataReadyObservable(asset: VodAsset): SCRATCHObservable<WatchNextChannelItemBuildData> {
        val vodProviderObservable = vodProvidersService.vodProviderForId(asset.providerId ?: "", asset.subProviderId)
        val vodArtworkImageFlowObservable = createVodArtworkObservable(asset, vodProviderObservable)
        val channelVisibilityImageFlowObservable =
            createChannelArtworkObservable(asset, vodProviderObservable)

        return SCRATCHObservableCombineLatest.Builder()
            .append(vodArtworkImageFlowObservable)
            .append(channelVisibilityImageFlowObservable)
            .buildEx()
            .map { latestData: SCRATCHObservableCombineLatest.LatestValues ->
                WatchNextChannelItemBuildData(
                    asset,
                    latestData.from(vodArtworkImageFlowObservable) as ImageFlow,
                    latestData.from(
                        channelVisibilityImageFlowObservable,
                    ) as VisibilityDecorator<ImageFlow>,
                )
            }
    }

    private fun createVodArtworkObservable(
        asset: VodAsset,
        vodProviderObservable: SCRATCHObservable<SCRATCHStateData<VodProvider>>,
    ): SCRATCHObservable<ImageFlow> {
        // The image flow is built from the asset's show type and artworks. Its can-play observable
        // uses the shared provider observable with the ONLY_SUBSCRIBED strategy.
        val observable = ProgramContentImageFlowObservable.FactoryBuilder()
            .setShowType(asset.showType)
            .addArtworks(asset.artworks)
            .setCanPlayObservable(
                VodContentCanPlayObservable(
                    vodProviderObservable,
                    asset.productType,
                    VodProviderSubscriptionStrategy.ONLY_SUBSCRIBED,
                ),
            )
            .build()
            .createForSizeWithState(itemSize.width, itemSize.height)

        // Filtering out pending states before unwrapping keeps the combine from seeing in-progress
        // artwork. This filter is the only place that waits for the artwork to resolve.
        return observable
            .filter { stateData: SCRATCHStateData<ImageFlow> -> !stateData.isPending }
            .map { it.data }
    }

    private fun createChannelArtworkObservable(
        asset: VodAsset,
        vodProviderObservable: SCRATCHObservable<SCRATCHStateData<VodProvider>>,
    ): SCRATCHObservable<VisibilityDecorator<ImageFlow>> {
        // Unlike the artwork flow, this one is not filtered for pending state. The decorated
        // result is read through data() in invoke.
        return VodProviderChannelLogoImageFlowObservableFactory(
            vodProviderObservable,
            asset.productType,
            artworkService,
        ).createForSize(logoSize.width, logoSize.height)
    }

    /**
     * Carries one combined emission. invoke reads only the two image fields.
     */
    internal data class WatchNextChannelItemBuildData(
        private val vodAsset: VodAsset,
        val vodArtwork: ImageFlow,
        val channelVisibilityImageFlow: VisibilityDecorator<ImageFlow>,
    )
}
