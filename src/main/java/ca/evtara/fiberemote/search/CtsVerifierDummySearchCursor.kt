/*
 * Serves a fixed single-row, single-column result, so a search suggestion list shows one entry
 * titled "Dummy Program". The only state is atEnd, which moveToNext sets on its first call.
 * getPosition, isFirst and isLast all read atEnd, so a caller must advance with moveToNext before
 * reading the row. Column metadata is constant: one column named suggest_text_1, typed as a
 * string, with every name mapped to index 0. Many other methods throw
 * UnsupportedOperationException, and the close, observer, extras and notification methods do
 * nothing.
 */
package ca.evtara.fiberemote.search

import android.content.ContentResolver
import android.database.CharArrayBuffer
import android.database.ContentObserver
import android.database.Cursor
import android.database.DataSetObserver
import android.net.Uri
import android.os.Bundle

/**
 * A dummy implementation of Cursor returning only one value, meant to be displayed in the CTS Verifier app during
 * compliance testing.
 */
class CtsVerifierDummySearchCursor : Cursor {

    /**
     * getString returns this for any column index, so the row's suggest_text_1 value is always
     * this text.
     */
    private val dummyResultTitle = "Dummy Program"

    /**
     * False while the cursor sits before the row and true once moveToNext has stepped onto it; no
     * method sets it back to false, so the row can be reached only once.
     */
    private var atEnd = false


    override fun getExtras(): Bundle {
        throw UnsupportedOperationException()
    }

    override fun getLong(columnIndex: Int): Long {
        throw UnsupportedOperationException()
    }

    override fun moveToFirst(): Boolean {
        throw UnsupportedOperationException()
    }

    override fun getFloat(columnIndex: Int): Float {
        throw UnsupportedOperationException()
    }

    override fun moveToPrevious(): Boolean {
        throw UnsupportedOperationException()
    }

    override fun getDouble(columnIndex: Int): Double {
        throw UnsupportedOperationException()
    }

    override fun isClosed(): Boolean {
        throw UnsupportedOperationException()
    }

    override fun isNull(columnIndex: Int): Boolean {
        throw UnsupportedOperationException()
    }

    override fun getColumnIndexOrThrow(columnName: String): Int {
        throw UnsupportedOperationException()
    }

    override fun requery(): Boolean {
        throw UnsupportedOperationException()
    }

    override fun getInt(columnIndex: Int): Int {
        throw UnsupportedOperationException()
    }

    override fun registerDataSetObserver(observer: DataSetObserver?) {
        throw UnsupportedOperationException()
    }

    override fun isBeforeFirst(): Boolean {
        throw UnsupportedOperationException()
    }

    override fun moveToLast(): Boolean {
        throw UnsupportedOperationException()
    }

    override fun getNotificationUri(): Uri {
        throw UnsupportedOperationException()
    }

    override fun getColumnName(columnIndex: Int): String {
        throw UnsupportedOperationException()
    }

    override fun getBlob(columnIndex: Int): ByteArray {
        throw UnsupportedOperationException()
    }
    override fun getShort(columnIndex: Int): Short {
        throw UnsupportedOperationException()
    }

    override fun respond(extras: Bundle): Bundle {
        throw UnsupportedOperationException()
    }

    override fun isAfterLast(): Boolean {
        throw UnsupportedOperationException()
    }

    /**
     * There is nothing to release, and atEnd keeps its value after close.
     */
    override fun close() {
    }

    override fun copyStringToBuffer(columnIndex: Int, buffer: CharArrayBuffer?) {
    }

    override fun deactivate() {
    }

    /**
     * Matches the single entry returned by getColumnNames.
     */
    override fun getColumnCount(): Int {
        return 1
    }

    /**
     * Every name, including null or unknown ones, maps to 0, the only column.
     */
    override fun getColumnIndex(columnName: String?): Int {
        return 0
    }

    override fun getColumnNames(): Array<out String> {
        // suggest_text_1 is the column the Android search suggestion framework reads as a
        // suggestion's primary text.
        return arrayOf("suggest_text_1")
    }

    override fun getCount(): Int {
        return 1
    }

    /**
     * Before any moveToNext this is -1, meaning before the first row; after one call it is 0, the
     * only row.
     */
    override fun getPosition(): Int {
        return if (atEnd) 0 else -1
    }

    /**
     * columnIndex is ignored, so any index yields the same title.
     */
    override fun getString(columnIndex: Int): String {
        return dummyResultTitle
    }

    override fun getType(columnIndex: Int): Int {
        return Cursor.FIELD_TYPE_STRING
    }

    override fun getWantsAllOnMoveCalls(): Boolean {
        return false
    }

    /**
     * With one row, that row is both first and last, so isFirst and isLast both follow atEnd.
     */
    override fun isFirst(): Boolean {
        return atEnd
    }

    override fun isLast(): Boolean {
        return atEnd
    }

    /**
     * Reports failure for every offset, including 0, and leaves atEnd unchanged.
     */
    override fun move(offset: Int): Boolean {
        return false
    }

    /**
     * First call: atEnd is false, so it becomes true and the call returns true (now on row 0).
     * Second call: atEnd is already true, so it returns false and the position stays 0.
     */
    override fun moveToNext(): Boolean {
        return if (atEnd) {
            false
        } else {
            atEnd = true
            true
        }
    }

    /**
     * Returns true for any position without touching atEnd, so getPosition is unaffected.
     */
    override fun moveToPosition(position: Int): Boolean {
        return true
    }

    override fun registerContentObserver(observer: ContentObserver?) {
    }

    override fun setExtras(extras: Bundle?) {
    }

    override fun setNotificationUri(cr: ContentResolver?, uri: Uri?) {
    }

    override fun unregisterContentObserver(observer: ContentObserver?) {
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver?) {
    }

}
