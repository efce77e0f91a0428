/*
 * Adapts a channel item to Android TV preview programs. It supplies the preview-program URI for a
 * row id. After the base builder values, it tags the program with its item type and a poster
 * aspect ratio. The type id is stored in internal provider flag 1, and fromId turns such an id
 * back into a Type. The ratio map and its reverse convert between ArtworkRatio values and the
 * TvContractCompat aspect-ratio constants in both directions.
 */
package ca.evtara.fiberemote.tv.channels

import android.net.Uri
import androidx.tvprovider.media.tv.BasePreviewProgram
import androidx.tvprovider.media.tv.PreviewProgram
import androidx.tvprovider.media.tv.TvContractCompat
import ca.evtara.fiberemote.core.artwork.ArtworkRatio

/**
 * Base class to implement [PreviewProgram]s.
 */
abstract class BasePreviewChannelItem(private val type: Type,
                                      internalId: String,
                                      contentId: String,
                                      title: String,
                                      subtitle: String?,
                                      description: String?,
                                      private val artworkRatio: ArtworkRatio,
                                      imageUrl: String?,
                                      previewUrl: String?) :
        BaseChannelItem<PreviewProgram>(internalId, contentId, title, subtitle, description, imageUrl, previewUrl) {

    /**
     * Builds the TV provider content URI of the preview program with this row id.
     */
    override fun getPositionInTableUri(id: Long): Uri = TvContractCompat.buildPreviewProgramUri(id)

    override fun <T : BasePreviewProgram.Builder<T>> applyAdditionalBaseBuilderValues(builder: T) {
        // Runs the base setup first, so the flag and ratio below are applied after whatever the
        // base builder sets.
        super.applyAdditionalBaseBuilderValues(builder)
        // Records which kind of item this program is, so it can be read back from the stored
        // program and resolved with Type.fromId.
        builder.setInternalProviderFlag1(type.typeId)

        // Determine artwork ratio.
        // If unspecified, just use 4:3 as a good default.
        builder.setPosterArtAspectRatio(fonseToAndroidRatioMap[artworkRatio] ?: TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_4_3)
    }

    /**
     * Possible item types.
     */
    enum class Type(val typeId: Long) {
        TRENDING(1),

        VOD_SERIES(2),

        VOD_ASSET(3),

        MORE_ON_FIBE(4);
        
        companion object {
            /**
             * Returns null when no type has the id, for example 0 or 5.
             */
            fun fromId(id: Long): Type? {
                return values().firstOrNull { it.typeId == id }
            }
        }
    }

    /**
     * Any ArtworkRatio absent from the forward map makes the builder fall back to 4:3. Each
     * Android constant appears once, so the reverse map has exactly one entry per forward entry;
     * if two ratios ever shared a constant, associate would keep the later one.
     */
    companion object {
        // Map internal ratios to Android ones
        private val fonseToAndroidRatioMap = mapOf(
                ArtworkRatio.RATIO_16x9 to TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_16_9,
                ArtworkRatio.RATIO_3x2 to TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_3_2,
                ArtworkRatio.RATIO_4x3 to TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_4_3,
                ArtworkRatio.RATIO_1x1 to TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_1_1,
                ArtworkRatio.RATIO_2x3 to TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_2_3
        )

        // Reverse map. Maps an Android poster ratio constant to an [ArtworkRatio].
        val androidToFonseRatioMap = fonseToAndroidRatioMap.entries.associate { (key, value) -> value to key }
    }
}
