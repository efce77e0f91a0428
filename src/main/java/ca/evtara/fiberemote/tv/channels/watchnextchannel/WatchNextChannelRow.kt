/*
 * Mirrors the app's items into the system Watch Next programs table. Existing rows are read
 * through a cursor into items keyed by row id, so the base row class can compare them with new
 * items when it syncs. After each sync the table is queried again and live items that have ended
 * are deleted.
 */
package ca.evtara.fiberemote.tv.channels.watchnextchannel

import android.content.ContentProviderOperation
import android.content.Context
import android.database.Cursor
import android.net.Uri

import androidx.tvprovider.media.tv.TvContractCompat
import androidx.work.ListenableWorker

import ca.evtara.fiberemote.tv.channels.BaseChannelItem
import ca.evtara.fiberemote.tv.channels.BaseChannelRow
import ca.evtara.fiberemote.tv.channels.column.WatchNextColumn

class WatchNextChannelRow : BaseChannelRow() {

    override fun getChannelUri(channelId: Long): Uri = TvContractCompat.WatchNextPrograms.CONTENT_URI
    override val providerId: String = ""
    /**
     * Built from the enum in declaration order, so each column's ordinal is also its index in
     * cursors queried with this projection; reading by ordinal below depends on that.
     */
    override val itemsProjection: Array<String> = WatchNextColumn.values().map { it.key }.toTypedArray()
    override val itemsTableUri: Uri = TvContractCompat.WatchNextPrograms.CONTENT_URI
    private val uniqueWorkName: String = "watchNextSync"
    private val workRequestClass: Class<out ListenableWorker> = WatchNextChannelWorker::class.java

    /**
     * Rows without an internal provider id and watchlist-type rows give null, so they are never
     * turned into items; any other row gives its row id paired with an item, where only the logo
     * description may be null.
     */
    override fun buildItemFromCursor(cursor: Cursor): Pair<Long, BaseChannelItem<*>>? {
        return if (cursor.isNull(WatchNextColumn.INTERNAL_PROVIDER_ID.ordinal)) {
            null
        } else if (cursor.getInt(WatchNextColumn.WATCH_NEXT_TYPE.ordinal) == TvContractCompat.WatchNextPrograms.WATCH_NEXT_TYPE_WATCHLIST) {
            null
        } else {
            WatchNextColumn.ID.getLongFrom(cursor) to WatchNextChannelItem(
                WatchNextColumn.INTERNAL_PROVIDER_ID.getStringFrom(cursor),
                WatchNextColumn.CONTENT_ID.getStringFrom(cursor),
                WatchNextColumn.TITLE.getStringFrom(cursor),
                WatchNextColumn.SHORT_DESCRIPTION.getStringFrom(cursor),
                WatchNextColumn.ARTWORK_URL.getStringFrom(cursor),
                WatchNextColumn.LOGO_URL.getStringFrom(cursor),
                WatchNextColumn.LOGO_CONTENT_DESCRIPTION.getStringOrNullFrom(cursor),
                WatchNextColumn.DURATION.getIntFrom(cursor),
                WatchNextColumn.LAST_POSITION.getIntFrom(cursor),
                WatchNextColumn.LAST_ENGAGEMENT.getLongFrom(cursor),
                WatchNextColumn.WATCH_NEXT_TYPE.getIntFrom(cursor),
            )
        }
    }

    override fun syncDatabase(
        context: Context,
        timestamp: Long,
        toDelete: List<Pair<Long, BaseChannelItem<*>>>,
        toUpdate: List<Pair<Long, BaseChannelItem<*>>>,
        toInsert: List<BaseChannelItem<*>>
    ) {
        super.syncDatabase(context, timestamp, toDelete, toUpdate, toInsert)
        // Runs after the base sync so the expiry sweep also sees rows the base class has just
        // written.
        removeExpiredLiveItems(context)
    }

    /**
     * In the case of Live Item, we want to make sure we delete them as soon as they are expired.
     */
    private fun removeExpiredLiveItems(context: Context) {
        val expiredLiveItemIds = getExpiredLiveItemIds(context)
        val operations = mutableListOf<ContentProviderOperation>()
        operations.addAll(
            expiredLiveItemIds.map {
                ContentProviderOperation
                    .newDelete(TvContractCompat.buildWatchNextProgramUri(it))
                    .build()
            },
        )
        // Skips the batch call when no live item has expired.
        if (operations.isNotEmpty()) {
            context.contentResolver.safeApplyBatch(itemsTableUri.authority!!, operations)
        }
    }

    /**
     * A row is collected only when its LIVE column is 1; a null LIVE value counts as not live.
     */
    private fun getExpiredLiveItemIds(context: Context): List<Long> {
        val expiredItems = mutableListOf<Pair<Long?, Long?>>()

        context.contentResolver.safeGetQueryCursor(
            TvContractCompat.WatchNextPrograms.CONTENT_URI,
            itemsProjection,
        )?.use { cursor ->

            while (cursor.moveToNext()) {
                if (WatchNextColumn.LIVE.getIntOrNullFrom(cursor) == 1) {
                    expiredItems += WatchNextColumn.ID.getLongOrNullFrom(cursor) to
                        WatchNextColumn.END_TIME.getLongOrNullFrom(cursor)
                }
            }
        }

        val currentTimeMillis = System.currentTimeMillis()

        // Rows without an id are dropped, and a missing end time counts as expired. For example,
        // with the time now at 2000, end times of 1500, 2000 and null are removed, while 2500 is
        // kept.
        return expiredItems
            .filter { it.first != null }
            .filter { it.second == null || it.second!! <= currentTimeMillis }
            .map { it.first!! }
    }

    /**
     * This channel never gets created manually. We always use the default "Watch Next" channel, which always gets created by the system.
     */
    override fun createOrUpdateChannel(context: Context): Long = -1L
}
