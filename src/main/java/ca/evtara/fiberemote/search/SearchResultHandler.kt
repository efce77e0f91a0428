/*
 * Builds the artwork URL string shown for a search result in the cursor's RESULT_IMAGE column.
 * Channel results use the channel's monochrome logo, looked up in the EPG all-channels list. Other
 * results use their own image URL, requested at 640 by 480 through the artwork service. Whenever
 * no URL can be built, the fixed placeholder resource string is returned, so the result is never
 * null.
 */
package ca.evtara.fiberemote.search

import ca.evtara.fiberemote.core.artwork.ArtworkFilter
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.artwork.ArtworkService
import ca.evtara.fiberemote.core.artwork.ArtworkType
import ca.evtara.fiberemote.core.epg.EpgService
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailed
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultType
import ca.evtara.fiberemote.util.waitForResult
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class SearchResultHandler(
    private val artworkService: ArtworkService,
    private val epgService: EpgService,
) : ResultHandler {


    override fun getArtwork(currentResult: VoiceSearchResultDetailed, subscriptionManager: SCRATCHSubscriptionManager): String {
        if (currentResult.type == VoiceSearchResultType.CHANNEL) {
            return getChannelArtwork(currentResult, subscriptionManager)
        }
        val filters = ArrayList<ArtworkFilter>()
        // A blurred background fill is added for any image that is not 4:3, including when the
        // result has no image at all.
        if (ArtworkRatio.RATIO_4x3 != currentResult.image?.ratio) {
            filters.add(ArtworkFilter.FILL_BACKGROUND_WITH_BLURRY_PICTURE)
        }
        val artworkUrl = currentResult.image?.url?.let { url ->
            artworkService.getArtworkUrl(
                url,
                640,
                480,
                filters
            )
        }
        // A missing image or image URL falls back to the placeholder.
        return artworkUrl ?: getPlaceholderArtwork()
    }

    private fun getChannelArtwork(detailed: VoiceSearchResultDetailed, manager: SCRATCHSubscriptionManager): String {
        // Finds the channel whose supplierId matches the result's supplierId, then that channel's
        // first LOGO_MONOCHROME artwork. If either is absent, the chain yields null and the
        // placeholder is returned.
        val result = epgService.onAllChannelListUpdated()
            .map { epgAllChannelsData -> epgAllChannelsData.allChannels.list.firstOrNull { it.supplierId.id == detailed.id.supplierId } }
            .map { channel ->
                val artwork = channel?.artworks?.firstOrNull { artwork ->
                    artwork.type == ArtworkType.LOGO_MONOCHROME
                }
                if (artwork != null) {
                    // The logo is requested at the 640 by 480 target size on a dark blue
                    // background.
                    artworkService.getArtworkUrl(
                        artwork,
                        ArtworkService.ContentMode.USE_TARGET_SIZE,
                        640,
                        480,
                        arrayOf(ArtworkFilter.SCALE_WITH_DARK_BLUE_BACKGROUND).asList()
                    )
                } else null
            }.waitForResult(manager)
        return result ?: getPlaceholderArtwork()
    }

    private fun getPlaceholderArtwork(): String = "android.resource://com.quickplay.android.bellmediaplayer/2131232014"


}
