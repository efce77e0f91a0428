/*
 * Builds a live, transient, episode-type preview program for a trending item, and rebuilds the
 * item from a stored provider row. getContentValues applies the shared base values, then the
 * channel id, then setTrendingValues, so the fields set here are written after the base ones. The
 * built program is returned as ContentValues. buildFromCursor reads each constructor argument back
 * from its own PreviewProgramColumn, and the optional ones come back as null.
 */
package ca.evtara.fiberemote.tv.channels.defaultchannel

import android.annotation.SuppressLint
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat

import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.tv.channels.BasePreviewChannelItem
import ca.evtara.fiberemote.tv.channels.column.PreviewProgramColumn

class TrendingChannelItem(
    assetId: String,
    contentId: String,
    title: String,
    description: String,
    artworkUrl: String?,
    logoUrl: String?,
    logoContentDescription: String?,
    private val weight: Int,
    private val seasonNumber: Int?,
    private val episodeTitle: String?,
    private val episodeNumber: Int?,
    private val startTime: Long?,
    private val endTime: Long?
) : BasePreviewChannelItem(
    BasePreviewChannelItem.Type.TRENDING,
    assetId, contentId,
    title,
    description,
    artworkUrl,
    ArtworkRatio.getPreferredItemRatio(),
    logoUrl,
    logoContentDescription
) {
    @SuppressLint("RestrictedApi")
    private fun setTrendingValues(builder: PreviewProgram.Builder): PreviewProgram.Builder {
        builder.setType(TvContractCompat.PreviewProgramColumns.TYPE_TV_EPISODE)
        builder.setWeight(weight)
        // The poster aspect ratio here is always 4:3, and because this step runs after
        // setBaseBuilderValues, it replaces any aspect ratio the base step may have set.
        builder.setPosterArtAspectRatio(TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_4_3)
        // The launch URI is a watch-on-device channel route for internalId, wrapped for TV
        // routing.
        builder.setIntentUri(
            Uri.parse(
                RouteUtil.wrapUriForTvRoute(
                    RouteUtil.createWatchOnDeviceChannelRoute(
                        internalId
                    ), true
                )
            )
        )
        builder.setLive(true)
        builder.setTransient(true)
        // Non-positive numbers are skipped, so a season of 0 leaves the column unset, and the
        // episode number below follows the same rule.
        seasonNumber?.let {
            if (it > 0) {
                builder.setSeasonNumber(it)
            }
        }
        episodeTitle?.let { builder.setEpisodeTitle(it) }
        episodeNumber?.let {
            if (it > 0) {
                builder.setEpisodeNumber(it)
            }
        }
        // Start and end times are each written only when non-null, so an item can carry one
        // without the other.
        startTime?.let { builder.setStartTimeUtcMillis(it) }
        endTime?.let { builder.setEndTimeUtcMillis(it) }
        return builder
    }

    override fun getContentValues(channelId: Long): ContentValues {
        return setTrendingValues(setBaseBuilderValues(PreviewProgram.Builder()).setChannelId(channelId)).build()
            .toContentValues()
    }

    companion object {
        fun buildFromCursor(cursor: Cursor): TrendingChannelItem {
            return TrendingChannelItem(
                PreviewProgramColumn.INTERNAL_PROVIDER_ID.getStringFrom(cursor),
                PreviewProgramColumn.CONTENT_ID.getStringFrom(cursor),
                PreviewProgramColumn.TITLE.getStringFrom(cursor),
                PreviewProgramColumn.SHORT_DESCRIPTION.getStringFrom(cursor),
                PreviewProgramColumn.ARTWORK_URL.getStringOrNullFrom(cursor),
                PreviewProgramColumn.LOGO_URL.getStringOrNullFrom(cursor),
                PreviewProgramColumn.LOGO_CONTENT_DESCRIPTION.getStringOrNullFrom(cursor),
                PreviewProgramColumn.WEIGHT.getIntFrom(cursor),
                PreviewProgramColumn.SEASON_NUMBER.getIntOrNullFrom(cursor),
                PreviewProgramColumn.EPISODE_TITLE.getStringOrNullFrom(cursor),
                PreviewProgramColumn.EPISODE_NUMBER.getIntOrNullFrom(cursor),
                PreviewProgramColumn.START_TIME.getLongOrNullFrom(cursor),
                PreviewProgramColumn.END_TIME.getLongOrNullFrom(cursor)
            )
        }
    }
}
