/*
 * Exposes the results of one search query as a read-only Android Cursor whose column names are
 * search-suggestion keys. The constructor starts the search and fills pendingResults from the
 * emitted list, and until that happens any read that needs the rows blocks on the semaphore. Row
 * values are computed on demand from the result at currentPosition. Artwork URLs come from the
 * injected ResultHandler, which is given this cursor's subscription manager, so close cancels the
 * search and any subscriptions the handler added to that manager. Many optional Cursor members
 * throw UnsupportedOperationException.
 */
package ca.evtara.fiberemote.search

import android.content.ContentResolver
import android.database.CharArrayBuffer
import android.database.ContentObservable
import android.database.ContentObserver
import android.database.Cursor
import android.database.DataSetObservable
import android.database.DataSetObserver
import android.net.Uri
import android.os.Bundle
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.core.utils.PendingArrayList
import ca.evtara.fiberemote.core.voicesearch.VoiceSearchService
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultDetailed
import ca.evtara.fiberemote.core.voicesearch.model.VoiceSearchResultMapper
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import java.util.concurrent.Semaphore
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class SearchCursor(
    private val resultHandler: ResultHandler,
    searchService: VoiceSearchService,
    query: String
) : Cursor {
    /**
     * Declaration order is the column index: getColumnNames lists keys in this order and getColumn
     * maps an index back by ordinal, so reordering entries changes every index.
     */
    enum class Column(val key: String) {
        ID("_id"),
        TITLE("suggest_text_1"),
        DESCRIPTION("suggest_text_2"),
        RESULT_IMAGE("suggest_result_card_image"),
        PRODUCTION_YEAR("suggest_production_year"),
        DURATION("suggest_duration"),
        VIDEO_WIDTH("suggest_video_width"),
        VIDEO_HEIGHT("suggest_video_height"),
        INTENT_ACTION("suggest_intent_action"),
        INTENT_DATA("suggest_intent_data"),
        INTENT_DATA_ID("suggest_intent_data_id"),
        INTENT_EXTRA_DATA("suggest_intent_extra_data")
    }

    companion object {
        /**
         * Fallback that getLong returns for DURATION when a result has no duration: 45 minutes is
         * 2,700,000 ms.
         */
        private val defaultDurationInMillis = 45.toDuration(DurationUnit.MINUTES).inWholeMilliseconds
    }

    private val mDataSetObservable = DataSetObservable()
    private val mContentObservable = ContentObservable()

    private val semaphore = Semaphore(1)
    private val pendingResults = PendingArrayList<VoiceSearchResultDetailed>(true)

    /**
     * -1 means before the first row, and moveToPosition keeps the value within -1..size.
     */
    private var currentPosition = -1

    private val subscriptionManager = SCRATCHSubscriptionManager()

    init {
        // The permit is held until the first search result arrives, so readers block until then
        semaphore.acquire()
        searchService.search(query)
            .first()
            .subscribe(subscriptionManager) {
                // The list is added before the permit is released, so a reader blocked in the
                // results getter sees the rows as soon as it wakes.
                pendingResults.addAll(it)
                semaphore.release()
            }
    }

    override fun getColumnNames(): Array<String> =
        Column.values().map { column -> column.key }.toTypedArray()

    /**
     * Every row access goes through this getter, so getCount, the move methods and the column
     * getters all wait for the first results while the list is still pending.
     */
    private val results: List<VoiceSearchResultDetailed>
        get() {
            if (pendingResults.isPending) {
                semaphore.acquire()
            }
            return pendingResults.list
        }

    private val size: Int
        get() = results.size

    private val currentResult: VoiceSearchResultDetailed
        get() = results[currentPosition]

    override fun getCount(): Int = size

    override fun registerDataSetObserver(p0: DataSetObserver?) =
        mDataSetObservable.registerObserver(p0)

    override fun unregisterDataSetObserver(p0: DataSetObserver?) =
        mDataSetObservable.unregisterObserver(p0)

    override fun registerContentObserver(p0: ContentObserver?) =
        mContentObservable.registerObserver(p0)

    override fun unregisterContentObserver(p0: ContentObserver?) =
        mContentObservable.unregisterObserver(p0)

    override fun getColumnCount(): Int = getColumnNames().size

    /**
     * The index is a Column ordinal, so an index outside 0..11 throws from the array access.
     */
    private fun getColumn(column: Int): Column = Column.values()[column]

    /**
     * PRODUCTION_YEAR, DURATION, VIDEO_WIDTH and VIDEO_HEIGHT report integer, and every other
     * column reports string.
     */
    override fun getType(column: Int): Int =
        setOf(
            Column.PRODUCTION_YEAR,
            Column.DURATION,
            Column.VIDEO_WIDTH,
            Column.VIDEO_HEIGHT
        ).contains(getColumn(column)).let { isNumber ->
            if (isNumber) Cursor.FIELD_TYPE_INTEGER else Cursor.FIELD_TYPE_STRING
        }

    override fun getString(column: Int): String? =
        when (getColumn(column)) {
            // The id is supplier and supplierId joined by '::'; for example, supplier A with id 7
            // gives A::7.
            Column.ID -> "${currentResult.id.supplier}::${currentResult.id.supplierId}"
            Column.TITLE -> currentResult.name
            Column.DESCRIPTION -> currentResult.description ?: ""
            Column.INTENT_DATA -> RouteUtil.getPersistableStringTv("voiceSearch/${currentResult.type}")
            // The same id followed by a query parameter holding the mapper's output, with nothing
            // after '=' when the mapper returns null.
            Column.INTENT_DATA_ID -> "${currentResult.id.supplier}::${currentResult.id.supplierId}?intent_extra_data_key=${VoiceSearchResultMapper.fromObject(currentResult) ?: ""}"
            // Passing subscriptionManager lets close also cancel whatever the handler subscribes
            // while building the artwork URL.
            Column.RESULT_IMAGE -> resultHandler.getArtwork(currentResult, subscriptionManager)
            else -> ""
        }

    override fun getInt(column: Int): Int =
        when (getColumn(column)) {
            // Missing numeric values read as -1, and so does any column not listed here.
            Column.PRODUCTION_YEAR -> currentResult.productionYear?.toInt() ?: -1
            Column.VIDEO_WIDTH -> currentResult.videoWidth?.toInt() ?: -1
            Column.VIDEO_HEIGHT -> currentResult.videoHeight?.toInt() ?: -1
            else -> -1
        }

    override fun getLong(column: Int): Long {
        if (getColumn(column) == Column.DURATION) {
            // Duration is held in seconds and returned in milliseconds: 90 becomes 90000, and null
            // becomes the 45-minute default.
            return convertDuration(currentResult.duration)
        }
        // Other columns reuse getInt, so non-numeric columns give -1.
        return getInt(column).toLong()
    }

    private fun convertDuration(duration: Long?) = duration?.toDuration(DurationUnit.SECONDS)?.inWholeMilliseconds
        ?: defaultDurationInMillis

    override fun isLast(): Boolean = currentPosition == size - 1

    override fun isAfterLast(): Boolean = currentPosition >= size

    /**
     * -1 is accepted so the cursor can be reset to before-first, but size is not. A failed move
     * returns false and leaves the cursor before the first row or after the last, as Cursor does.
     */
    override fun moveToPosition(position: Int): Boolean =
        if (position in -1 until size) {
            currentPosition = position
            true
        } else {
            // With size 3, position 5 leaves the cursor at 3 (after last), and position -4 leaves
            // it at -1 (before first).
            currentPosition = position.coerceIn(-1, size)
            false
        }


    override fun moveToFirst(): Boolean = moveToPosition(0)

    override fun moveToPrevious(): Boolean = moveToPosition(currentPosition - 1)

    override fun moveToNext(): Boolean = moveToPosition(currentPosition + 1)

    override fun moveToLast(): Boolean = moveToPosition(size - 1)

    override fun close() {
        // Cancels the search subscription and any subscriptions the result handler added to the
        // same manager.
        subscriptionManager.cancel()
    }

    override fun getExtras(): Bundle = throw UnsupportedOperationException()

    override fun deactivate(): Unit = throw UnsupportedOperationException()

    override fun requery(): Boolean = throw UnsupportedOperationException()

    override fun getDouble(p0: Int): Double = throw UnsupportedOperationException()

    override fun getNotificationUri(): Uri = throw UnsupportedOperationException()

    override fun getFloat(p0: Int): Float = throw UnsupportedOperationException()


    override fun getBlob(p0: Int): ByteArray = throw UnsupportedOperationException()

    override fun setNotificationUri(p0: ContentResolver?, p1: Uri?): Unit = throw UnsupportedOperationException()

    override fun getShort(p0: Int): Short = throw UnsupportedOperationException()

    override fun copyStringToBuffer(p0: Int, p1: CharArrayBuffer?): Unit = throw UnsupportedOperationException()

    /**
     * Every column reports non-null; a missing description or number comes back as an empty string
     * or -1.
     */
    override fun isNull(p0: Int): Boolean = false

    override fun setExtras(p0: Bundle?): Unit = throw UnsupportedOperationException()

    override fun move(p0: Int): Boolean = throw UnsupportedOperationException()

    override fun getColumnIndexOrThrow(p0: String?): Int = throw UnsupportedOperationException()

    override fun getColumnName(p0: Int): String = throw UnsupportedOperationException()

    override fun getColumnIndex(p0: String?): Int = throw UnsupportedOperationException()

    override fun respond(p0: Bundle?): Bundle = throw UnsupportedOperationException()

    override fun getPosition(): Int = currentPosition

    override fun getWantsAllOnMoveCalls(): Boolean = false

    override fun isBeforeFirst(): Boolean = currentPosition == -1

    override fun isClosed(): Boolean = false

    override fun isFirst(): Boolean = currentPosition == 0
}
