/*
 * Builds a TV-series preview program whose launch URI opens the universal card for the series, and
 * rebuilds the item from a stored row. getContentValues applies the base values, then the channel
 * id, then setVodSeriesValues, and converts the built program to ContentValues. seriesId is passed
 * to the base class in the asset id position, and buildFromCursor reads it back from
 * INTERNAL_PROVIDER_ID.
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

class VodSeriesChannelItem(
    private val seriesId: String,
    contentId: String,
    title: String,
    description: String,
    artworkUrl: String?,
    artworkRatio: ArtworkRatio,
    logoUrl: String?,
    logoContentDescription: String?,
    private val providerId: String,
    private val seriesSupplier: String?,
    private val seriesSupplierId: String?,
    private val language: String?,
    private val weight: Int
) : BasePreviewChannelItem(
    BasePreviewChannelItem.Type.VOD_SERIES,
    seriesId,
    contentId,
    title,
    description,
    artworkUrl,
    artworkRatio,
    logoUrl,
    logoContentDescription,
) {
    @SuppressLint("RestrictedApi")
    private fun setVodSeriesValues(builder: PreviewProgram.Builder): PreviewProgram.Builder {
        // The type is always TYPE_TV_SERIES, and no season or episode fields are written for a
        // series.
        builder.setType(TvContractCompat.PreviewProgramColumns.TYPE_TV_SERIES)

        // A null seriesSupplier or seriesSupplierId falls back to "TCS" or seriesId. Rows rebuilt
        // by buildFromCursor pass empty strings instead of null, so these fallbacks do not apply
        // to them.
        builder.setIntentUri(
            Uri.parse(
                RouteUtil.wrapUriForTvRoute(
                    RouteUtil.createUniversalCardRouteForSeries(
                        seriesSupplier ?: "TCS",
                        seriesSupplierId ?: seriesId,
                        title,
                        language,
                        providerId,
                        false,
                        false
                    ),
                    true
                )
            )
        )
        builder.setWeight(weight)
        return builder
    }

    override fun getContentValues(channelId: Long): ContentValues {
        return setVodSeriesValues(setBaseBuilderValues(PreviewProgram.Builder()).setChannelId(channelId)).build()
            .toContentValues()
    }

    companion object {
        fun buildFromCursor(cursor: Cursor): VodSeriesChannelItem {
            // Provider, supplier, supplier id and language come from the parsed intent URI, and
            // each defaults to an empty string when the route lacks it; weight is read from its
            // own column.
            val route = Route(PreviewProgramColumn.INTENT_URI.getStringFrom(cursor))
            // A missing or unmapped ratio value becomes RATIO_4x3.
            val ratio = BasePreviewChannelItem.androidToFonseRatioMap[PreviewProgramColumn.ARTWORK_RATIO.getIntOrNullFrom(cursor)]
            return VodSeriesChannelItem(
                PreviewProgramColumn.INTERNAL_PROVIDER_ID.getStringFrom(cursor),
                PreviewProgramColumn.CONTENT_ID.getStringFrom(cursor),
                PreviewProgramColumn.TITLE.getStringFrom(cursor),
                PreviewProgramColumn.SHORT_DESCRIPTION.getStringFrom(cursor),
                PreviewProgramColumn.ARTWORK_URL.getStringOrNullFrom(cursor),
                ratio ?: ArtworkRatio.RATIO_4x3,
                PreviewProgramColumn.LOGO_URL.getStringOrNullFrom(cursor),
                PreviewProgramColumn.LOGO_CONTENT_DESCRIPTION.getStringOrNullFrom(cursor),
                route.getParam("provider") ?: "",
                route.getPathSegmentAfter("supplier") ?: "",
                route.getPathSegmentAfter("supplierId") ?: "",
                route.getParam("lang") ?: "",
                PreviewProgramColumn.WEIGHT.getIntFrom(cursor)
            )
        }
    }
}
