/*
 * Builds a VOD asset preview program whose type comes from the caller and whose launch URI chains
 * a universal card route with a watch-on-device route. getContentValues applies the base values,
 * then the channel id, then setVodAssetValues, and converts the built program to ContentValues.
 * buildFromCursor reverses this: it reads most fields from columns but parses the supplier,
 * language and provider values back out of the stored intent URI.
 */
package ca.evtara.fiberemote.tv.channels.defaultchannel

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat

import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.tv.channels.BasePreviewChannelItem
import ca.evtara.fiberemote.tv.channels.column.PreviewProgramColumn

class VodAssetChannelItem(
    private val showType: Int,
    assetId: String,
    contentId: String,
    title: String,
    description: String,
    artworkUrl: String?,
    artworkRatio: ArtworkRatio,
    logoUrl: String?,
    logoContentDescription: String?,
    private val weight: Int,
    private val seasonNumber: Int?,
    private val episodeTitle: String?,
    private val episodeNumber: Int?,
    private val rootSupplier: String?,
    private val rootSupplierId: String?,
    private val programSupplier: String?,
    private val programSupplierId: String?,
    private val language: String?,
    private val providerId: String?
) : BasePreviewChannelItem(
    BasePreviewChannelItem.Type.VOD_ASSET,
    assetId, contentId,
    title,
    description,
    artworkUrl,
    artworkRatio,
    logoUrl,
    logoContentDescription,
) {
    @SuppressLint("RestrictedApi")
    private fun setVodAssetValues(builder: PreviewProgram.Builder): PreviewProgram.Builder {
        // Season and episode numbers are only shown for episodes
        val showSeasonNumberAndEpisodeNumber = showType == TvContractCompat.PreviewProgramColumns.TYPE_TV_EPISODE
        builder.setType(showType)

        // The action route holds two sub-routes added in order, first the universal card for the
        // asset and then watching it on the device, and its combined persistable string becomes
        // the intent URI.
        val action = Route()
        // A null rootSupplier or rootSupplierId falls back to "TCS" or internalId. An item rebuilt
        // by buildFromCursor passes empty strings rather than null, so these fallbacks do not
        // apply to it.
        action.addRoute(
            Route(
                RouteUtil.createUniversalCardRouteForAsset(
                    rootSupplier ?: "TCS",
                    rootSupplierId ?: internalId,
                    episodeTitle,
                    title,
                    language,
                    providerId,
                    programSupplier,
                    programSupplierId,
                    false,
                    false
                )
            )
        )
        action.addRoute(Route(RouteUtil.createWatchOnDeviceVodAssetRoute(internalId)))

        builder.setIntentUri(
            Uri.parse(
                RouteUtil.wrapUriForTvRoute(
                    action.persistableString,
                    true
                )
            )
        )
        builder.setWeight(weight)
        // The episode title is written for every show type, but season and episode numbers are
        // limited to episodes below.
        episodeTitle?.let { builder.setEpisodeTitle(it) }

        // For example, a TYPE_MOVIE item with seasonNumber 2 writes no season column. Unlike the
        // trending item, zero or negative values are still written when the type is an episode.
        if (showSeasonNumberAndEpisodeNumber) {
            seasonNumber?.let { builder.setSeasonNumber(it) }
            episodeNumber?.let { builder.setEpisodeNumber(it) }
        }
        return builder
    }

    override fun getContentValues(channelId: Long): ContentValues {
        return setVodAssetValues(setBaseBuilderValues(PreviewProgram.Builder()).setChannelId(channelId)).build()
            .toContentValues()
    }

    companion object {
        fun buildFromCursor(cursor: Cursor): VodAssetChannelItem {
            // The stored intent URI is parsed as a Route so that the values used to build it can
            // be recovered.
            val route = Route(PreviewProgramColumn.INTENT_URI.getStringFrom(cursor))
            // The stored Android ratio constant is mapped back to an ArtworkRatio, and a null
            // column or an unmapped value gives null, which falls back to RATIO_4x3 below.
            val ratio = BasePreviewChannelItem.androidToFonseRatioMap[PreviewProgramColumn.ARTWORK_RATIO.getIntOrNullFrom(cursor)]

            return VodAssetChannelItem(
                PreviewProgramColumn.TYPE.getIntFrom(cursor),
                PreviewProgramColumn.INTERNAL_PROVIDER_ID.getStringFrom(cursor),
                PreviewProgramColumn.CONTENT_ID.getStringFrom(cursor),
                PreviewProgramColumn.TITLE.getStringFrom(cursor),
                PreviewProgramColumn.SHORT_DESCRIPTION.getStringFrom(cursor),
                PreviewProgramColumn.ARTWORK_URL.getStringOrNullFrom(cursor),
                ratio ?: ArtworkRatio.RATIO_4x3,
                PreviewProgramColumn.LOGO_URL.getStringOrNullFrom(cursor),
                PreviewProgramColumn.LOGO_CONTENT_DESCRIPTION.getStringOrNullFrom(cursor),
                PreviewProgramColumn.WEIGHT.getIntFrom(cursor),
                PreviewProgramColumn.SEASON_NUMBER.getIntOrNullFrom(cursor),
                PreviewProgramColumn.EPISODE_TITLE.getStringOrNullFrom(cursor),
                PreviewProgramColumn.EPISODE_NUMBER.getIntOrNullFrom(cursor),
                route.getPathSegmentAfter("supplier") ?: "",
                route.getPathSegmentAfter("supplierId") ?: "",
                route.getParam("assetSupplier") ?: "",
                route.getParam("assetSupplierId") ?: "",
                route.getParam("lang") ?: "",
                route.getParam("providerId") ?: ""
            )
        }
    }
}
