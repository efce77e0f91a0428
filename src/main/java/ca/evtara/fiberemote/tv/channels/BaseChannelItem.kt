/*
 * Base for a preview-program item in a TV channel row: subclasses build a concrete
 * BasePreviewProgram builder, fill the shared fields through setBaseBuilderValues, and supply the
 * content values and row URI that BaseChannelRow uses to insert, update or delete the item.
 */
package ca.evtara.fiberemote.tv.channels

import android.content.ContentValues
import android.net.Uri

import androidx.tvprovider.media.tv.BasePreviewProgram

abstract class BaseChannelItem<out T: BasePreviewProgram> constructor(
    val internalId: String,
    private val contentId: String,
    val title: String,
    private val description: String?,
    private val artworkUrl: String?,
    private val logoUrl: String?,
    private val logoContentDescription: String?
) {

    protected fun <T: BasePreviewProgram.Builder<T>> setBaseBuilderValues(builder: T): T {
        builder.setInternalProviderId(internalId)
        builder.setContentId(contentId)
        builder.setTitle(title)
        builder.setDescription(description)
        artworkUrl?.let {
            builder.setPosterArtUri(Uri.parse(it))
        }
        logoUrl?.let {
            builder.setLogoUri(Uri.parse(it))
            // The logo description is applied only when a logo URI was set, and is skipped
            // otherwise even if present.
            logoContentDescription?.let { description ->
                builder.setLogoContentDescription(description)
            }
        }

        applyAdditionalBaseBuilderValues(builder)

        return builder
    }

    protected open fun <T: BasePreviewProgram.Builder<T>> applyAdditionalBaseBuilderValues(builder: T) {
        // for subclasses to add more customizations
    }

    /**
     * Returns true whenever the ids match; since BaseChannelRow pairs items by internalId, every
     * matched existing item is updated unless a subclass narrows this check.
     */
    open fun isUpdateRequired(newItem: BaseChannelItem<*>): Boolean {
        return newItem.internalId == internalId
    }

    abstract fun getContentValues(channelId: Long): ContentValues
    abstract fun getPositionInTableUri(id: Long): Uri
}
