/*
 * Keeps a preview channel and its programs in the TV provider in step with a list of items.
 * processNewItemsUpdate asks the subclass for the channel id, reads the channel's current programs
 * through buildItemFromCursor, and sorts them against the new list by internalId into deletions,
 * updates and inserts. syncDatabase then sends all three as one batch to the provider.
 * findChannelId and createChannel are helpers subclasses can use to locate a channel by providerId
 * or to create one with its logo.
 */
package ca.evtara.fiberemote.tv.channels

import android.content.ContentProviderOperation
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.ChannelLogoUtils
import androidx.tvprovider.media.tv.TvContractCompat

import ca.evtara.fiberemote.FibeRemoteApplication

abstract class BaseChannelRow: ContentResolverSafeOperations {

    abstract val providerId: String
    abstract val itemsTableUri: Uri
    abstract val itemsProjection: Array<String>

    enum class ChannelRowColumn(val key: String): CursorExtractor {
        ID("_id"),
        INTERNAL_PROVIDER_ID("internal_provider_id");

        // Column index equals the enum ordinal, which holds because channelsMapProjection lists
        // the keys in declaration order; reordering the entries or the projection must keep the
        // two aligned.
        override val columnIndex get() = ordinal
    }

    private val channelsMapProjection = ChannelRowColumn.entries.map { it.key }.toTypedArray()

    protected fun findChannelId(context: Context): Long? {
        context.contentResolver.safeGetQueryCursor(
            TvContractCompat.Channels.CONTENT_URI,
            channelsMapProjection
        )?.use { channelsCursor ->
            val channelIdByProviderIdMap = mutableMapOf<String, Long>()
            // If several channels share an internal provider id, the last row read wins in the
            // map.
            while (channelsCursor.moveToNext()) {
                // only keep channels with a provider id
                ChannelRowColumn.INTERNAL_PROVIDER_ID.getStringOrNullFrom(channelsCursor)?.let { key ->
                    channelIdByProviderIdMap[key] = ChannelRowColumn.ID.getLongFrom(channelsCursor)
                }
            }
            // Returns null when no channel carries this row's providerId, and also when the query
            // gives no cursor.
            return channelIdByProviderIdMap[providerId]
        }
        return null
    }

    protected fun createChannel(context: Context, logoResourceId: Int, displayName: String, appLinkIntent: Intent): Long {
        val builder = Channel.Builder()
            .setType(TvContractCompat.Channels.TYPE_PREVIEW)
            .setInternalProviderId(providerId)
            .setDisplayName(displayName)
            .setAppLinkIntent(appLinkIntent)

        val uri = context.contentResolver.safeInsert(
            uri = TvContractCompat.Channels.CONTENT_URI,
            values = builder.build().toContentValues()
        )

        // -1 marks an insert that returned no URI; callers receive it unchanged, and no logo is
        // stored for it.
        val channelId = uri?.let { ContentUris.parseId(it) } ?: -1L

        if (channelId != -1L) {
            // Create the channel logo and store it for the newly added channel.
            createBitmapForChannelLogo(context, logoResourceId)?.let { bitmap ->
                ChannelLogoUtils.storeChannelLogo(context, channelId, bitmap)
            }
        }

        return channelId
    }

    /**
     * Creates a bitmap for the channel logo from the drawable [sourceImageResId].
     */
    private fun createBitmapForChannelLogo(context: Context, sourceImageResId: Int): Bitmap? {
        var bitmap = ContextCompat.getDrawable(context, sourceImageResId)?.let { drawable ->
            DrawableCompat.wrap(drawable).mutate()
        }?.let { drawable ->
            Bitmap.createBitmap(
                drawable.intrinsicWidth, drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888).apply {
                val canvas = Canvas(this)
                // The bitmap was sized from the drawable's intrinsic size, so setting the bounds
                // to the canvas draws the drawable filling the whole bitmap.
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
        }

        return bitmap
    }

    abstract fun createOrUpdateChannel(context: Context): Long
    abstract fun buildItemFromCursor(cursor: Cursor): Pair<Long, BaseChannelItem<*>>?
    abstract fun getChannelUri(channelId: Long): Uri

    fun processNewItemsUpdate(items: List<BaseChannelItem<*>>) {
        val context = FibeRemoteApplication.getInstance().applicationContext
        val channelId = createOrUpdateChannel(context)
        // distinctBy keeps only the first item for each internalId, so the later matching and the
        // inserts never see two items with the same id.
        addOrUpdateItems(context, channelId, items.distinctBy { it.internalId })
    }

    /**
     * Example: existing rows A with id 1 and B with id 2, and new items B and C, give toDelete
     * [(1, A)], toUpdate [(2, new B)] when isUpdateRequired agrees, and toInsert [C].
     */
    private fun addOrUpdateItems(context: Context, channelId: Long, newItems: List<BaseChannelItem<*>>) {
        val existingItems = getExistingIdsWithItems(context, channelId)

        val existingItemsAndNewEquivalent = existingItems
            .map { item ->
                item to newItems.firstOrNull { it.internalId == item.second.internalId }
            }

        val toDelete = existingItemsAndNewEquivalent
            .filter { it.second == null } // no equivalent for this item
            .map { it.first.first to it.first.second } // keep only local id and item

        val alreadyExistingInserts = existingItems.map { it.second }

        val toInsert = newItems.filter { new ->
            alreadyExistingInserts.none { new.internalId == it.internalId }
        }

        val toUpdate = existingItemsAndNewEquivalent
            .mapNotNull { item ->  // will exclude items with no equivalent inserted with mapNotNull
                val newItem = item.second
                // The update pairs the existing row id with the new item, so the row keeps its id
                // while taking the new content values.
                if (newItem != null && item.first.second.isUpdateRequired(newItem)) {
                    item.first.first to newItem
                } else {
                    null
                }
            }

        syncDatabase(context, channelId, toDelete, toUpdate, toInsert)
    }

    private fun getExistingIdsWithItems(context: Context, channelId: Long): List<Pair<Long, BaseChannelItem<*>>> {
        context.contentResolver.safeGetQueryCursor(getChannelUri(channelId), itemsProjection)?.use { cursor ->
            val items = mutableListOf<Pair<Long, BaseChannelItem<*>>>()
            while (cursor.moveToNext()) {
                // Rows for which the subclass returns null are ignored, so they are neither
                // updated nor deleted.
                buildItemFromCursor(cursor)?.let { items.add(it) }
            }
            return items
        }
        return emptyList()
    }

    protected open fun syncDatabase(
        context: Context,
        channelId: Long,
        toDelete: List<Pair<Long, BaseChannelItem<*>>>,
        toUpdate: List<Pair<Long, BaseChannelItem<*>>>,
        toInsert: List<BaseChannelItem<*>>
    ) {
        // Operations are queued deletes first, then updates, then inserts, and sent together in
        // one applyBatch call.
        val operations = arrayListOf<ContentProviderOperation>()
        operations += toDelete.map {
            ContentProviderOperation.newDelete(it.second.getPositionInTableUri(it.first)).build()
        }
        operations += toUpdate.map {
            ContentProviderOperation.newUpdate(it.second.getPositionInTableUri(it.first))
                .withValues(it.second.getContentValues(channelId)).build()
        }
        operations += toInsert.map {
            ContentProviderOperation.newInsert(itemsTableUri)
                .withValues(it.getContentValues(channelId)).build()
        }

        // itemsTableUri must have an authority; the !! throws otherwise.
        context.contentResolver.safeApplyBatch(itemsTableUri.authority!!, operations)
    }

}
