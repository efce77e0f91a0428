/*
 * Links the app's launcher channel to the TV Provider: it creates the channel or renames it, and
 * reads items from the preview-programs table. createOrUpdateChannel yields the channel ID, which
 * getChannelUri uses to limit queries to that channel's programs. buildItemFromCursor reads rows
 * fetched with itemsProjection, so both depend on PreviewProgramColumn keeping projection order.
 * Each row's TYPE value picks which item class parses the rest of the row.
 */
package ca.evtara.fiberemote.tv.channels.defaultchannel

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri

import androidx.tvprovider.media.tv.Channel
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.work.ListenableWorker

import ca.evtara.fiberemote.ticore.locale.TiCoreLocalizedStrings
import ca.evtara.fiberemote.tv.MainTvActivity
import ca.evtara.fiberemote.tv.channels.BaseChannelItem
import ca.evtara.fiberemote.tv.channels.BaseChannelRow
import ca.evtara.fiberemote.tv.channels.BasePreviewChannelItem
import ca.evtara.fiberemote.tv.channels.column.PreviewProgramColumn
import ca.virginmobile.tv.android.R

class DefaultChannelRow : BaseChannelRow() {
    private val uniqueWorkName = "defaultSync"
    private val workRequestClass: Class<out ListenableWorker> = DefaultChannelWorker::class.java
    override val providerId = "defaultChannelId"

    // Projection array in column order, so each column's index is its ordinal.
    override val itemsProjection = PreviewProgramColumn.values().map { it.key }.toTypedArray()
    override val itemsTableUri: Uri = TvContractCompat.PreviewPrograms.CONTENT_URI

    /**
     * Creates a channel in the TV Provider if it does not yet exist, otherwise updates its name,
     * and returns the channel ID.
     */
    override fun createOrUpdateChannel(context: Context): Long {
        // A null ID here is treated as no channel existing yet, which leads into the create
        // branch.
        var channelId = findChannelId(context)
        if (channelId == null) {
            val appName = TiCoreLocalizedStrings.APPLICATION_NAME.get()
            // Prepare the launcher intent.
            val intent = Intent(Intent.ACTION_MAIN)
            // The leanback launcher category and an explicit component make the channel's app link
            // open MainTvActivity.
            intent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)
            intent.component = ComponentName(context, MainTvActivity::class.java)

            // The new ID replaces the null so that requestChannelBrowsable and the final return
            // both refer to the created channel.
            channelId = createChannel(
                context,
                R.drawable.ic_androidtv_channel_logo,
                appName,
                intent
            )

            // Make the channel browsable
            TvContractCompat.requestChannelBrowsable(context, channelId)
        } else {
            // Update the channel in case the channel name has changed
            val appName = TiCoreLocalizedStrings.APPLICATION_NAME.get()

            // For an existing channel only the current application name is written, so a changed
            // localized name shows up on the next call.
            safeUpdate(
                context.contentResolver,
                TvContractCompat.buildChannelUri(channelId),
                Channel.Builder().setDisplayName(appName).build().toContentValues()
            )
        }

        return channelId
    }

    override fun getChannelUri(channelId: Long): Uri =
        TvContractCompat.buildPreviewProgramsUriForChannel(channelId)

    /**
     * Returns the row ID paired with its parsed item, or null when the TYPE value maps to no known
     * type. For example, a row whose flag matches none of the four cases gives null from fromId,
     * then a null item, then a null pair.
     */
    override fun buildItemFromCursor(cursor: Cursor): Pair<Long, BaseChannelItem<*>>? {
        val id     = PreviewProgramColumn.ID.getLongFrom(cursor)
        val type   = BasePreviewChannelItem.Type.fromId(PreviewProgramColumn.TYPE.getLongFrom(cursor))
        val item   = when (type) {
            BasePreviewChannelItem.Type.TRENDING     -> TrendingChannelItem.buildFromCursor(cursor)
            BasePreviewChannelItem.Type.VOD_SERIES   -> VodSeriesChannelItem.buildFromCursor(cursor)
            BasePreviewChannelItem.Type.VOD_ASSET    -> VodAssetChannelItem.buildFromCursor(cursor)
            BasePreviewChannelItem.Type.MORE_ON_FIBE -> MoreOnFibeChannelItem.buildFromCursor(cursor)
            null -> null
        }

        // The pair is only built for a non-null item, so an unknown type yields no entry instead
        // of an ID with no item.
        return item?.let { id to item }
    }

}
