/*
 * Reads the Android TV preview programs published by a package and returns them as channel tiles.
 * tiles finds the first channel row whose package name matches and queries that channel's preview
 * programs with a projection built from PreviewProgramColumn. It then puts a title-less tile built
 * from the caller's artwork in front of them. The result is a single success value computed when
 * tiles is called, so both content-resolver queries run synchronously on the caller's thread.
 */
package ca.evtara.fiberemote.atvchannel

import android.content.Context
import android.media.tv.TvContract
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.TvContractCompat
import ca.evtara.fiberemote.core.artwork.Artwork
import ca.evtara.fiberemote.core.artwork.ArtworkRatio
import ca.evtara.fiberemote.core.artwork.ArtworkService
import ca.evtara.fiberemote.core.atvchannel.ATVChannelContentService
import ca.evtara.fiberemote.core.atvchannel.ATVChannelImageImpl
import ca.evtara.fiberemote.core.atvchannel.ATVChannelTile
import ca.evtara.fiberemote.core.atvchannel.ATVChannelTileImpl
import ca.evtara.fiberemote.tv.channels.BasePreviewChannelItem
import ca.evtara.fiberemote.tv.channels.ContentResolverSafeOperations
import ca.evtara.fiberemote.tv.channels.column.PreviewProgramColumn
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHStateData

class ATVChannelContentServiceImpl(
    private val context: Context,
    private val artworkService: ArtworkService
) : ATVChannelContentService, ContentResolverSafeOperations {

    /**
     * One column per PreviewProgramColumn entry, in declaration order.
     */
    private val itemsProjection: Array<String> =
        PreviewProgramColumn.entries.map { it.key }.toTypedArray()

    override fun tiles(
        packageId: String,
        firstTileArtwork: Artwork,
        ratio: ArtworkRatio?
    ): SCRATCHObservable<SCRATCHStateData<List<ATVChannelTile>>> {
        val firstTile = buildFirstTile(packageId, firstTileArtwork)
        return SCRATCHObservables.just(
            SCRATCHStateData.createSuccess(
                queryATVTiles(packageId, ratio).let { tiles ->
                    if (tiles.isNotEmpty()) {
                        listOf(firstTile) + tiles
                    } else {
                        emptyList()
                    }
                }
            )
        )
    }

    private fun buildFirstTile(packageId: String, artwork: Artwork): ATVChannelTile {
        val image = artworkService.getArtworkUrl(
            artwork.urlTemplate,
            artwork.originalWidth,
            artwork.originalHeight
        ).let {
            ATVChannelImageImpl.builder()
                .url(it)
                .artworkRatio(artwork.ratio)
                .build()
        }

        // The first tile has an empty title, and no intent URI is set here.
        return ATVChannelTileImpl.builder()
            .title("")
            .image(image)
            .packageId(packageId)
            .build()
    }

    private fun queryATVTiles(packageId: String, ratio: ArtworkRatio?): List<ATVChannelTile> {
        return queryATVChannelId(packageId)?.let {
            queryChannelPreviewProgramsAsChannelTiles(
                channelId = it,
                packageId = packageId,
                defaultRatio = ratio
            )
        } ?: emptyList()
    }

    /**
     * Only the first matching row is used. A null cursor or no matching channel yields null, which
     * queryATVTiles turns into an empty list.
     */
    private fun queryATVChannelId(packageId: String): Long? {
        return context.contentResolver.safeGetQueryCursor(
            TvContract.Channels.CONTENT_URI,
            null,
            CHANNEL_ID_WHERE_CLAUSE,
            arrayOf(packageId),
            null
        )?.use { cursor ->
            if (cursor.moveToNext()) Channel.fromCursor(cursor).id else null
        }
    }

    private fun queryChannelPreviewProgramsAsChannelTiles(
        channelId: Long,
        packageId: String,
        defaultRatio: ArtworkRatio?
    ): List<ATVChannelTile> {
        // A null ratio from the caller falls back to the preferred item ratio. That ratio is then
        // used for any row whose stored ratio is missing or not found in androidToFonseRatioMap.
        val defaultRatio = defaultRatio ?: ArtworkRatio.getPreferredItemRatio()

        return context.contentResolver.safeGetQueryCursor(
            TvContractCompat.buildPreviewProgramsUriForChannel(channelId),
            itemsProjection
        )?.use { cursor ->
            mutableListOf<ATVChannelTile>().apply {
                while (cursor.moveToNext()) {
                    val artworkRatio =
                        BasePreviewChannelItem.androidToFonseRatioMap[PreviewProgramColumn.ARTWORK_RATIO.getIntOrNullFrom(
                            cursor
                        )] ?: defaultRatio

                    // A null artwork URL becomes an empty string instead of skipping the row.
                    val image = ATVChannelImageImpl.builder()
                        .url(PreviewProgramColumn.ARTWORK_URL.getStringOrNullFrom(cursor) ?: "")
                        .artworkRatio(artworkRatio)
                        .build()

                    add(
                        ATVChannelTileImpl.builder()
                            .title(PreviewProgramColumn.TITLE.getStringFrom(cursor))
                            .image(image)
                            .intentUri(PreviewProgramColumn.INTENT_URI.getStringOrNullFrom(cursor))
                            .packageId(packageId)
                            .build()
                    )
                }
            }.toList()
        } ?: emptyList()
    }

    private companion object {
        /**
         * Selects channels by owning package name, with packageId bound as the single argument.
         */
        const val CHANNEL_ID_WHERE_CLAUSE = "${TvContract.Channels.COLUMN_PACKAGE_NAME} = ?"
    }
}
