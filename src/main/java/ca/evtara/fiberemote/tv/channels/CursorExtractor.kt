/*
 * Reads typed values from a cursor at one fixed column index. The nullable variants check the
 * column for SQL NULL before reading, so each implementer only supplies the index.
 */
package ca.evtara.fiberemote.tv.channels

import android.database.Cursor

interface CursorExtractor {
    val columnIndex: Int

    fun getStringFrom(cursor: Cursor): String = cursor.getString(columnIndex)
    fun getStringOrNullFrom(cursor: Cursor): String? = if (cursor.isNull(columnIndex)) null else cursor.getString(columnIndex)
    fun getIntFrom(cursor: Cursor): Int = cursor.getInt(columnIndex)
    fun getIntOrNullFrom(cursor: Cursor): Int? = if (cursor.isNull(columnIndex)) null else cursor.getInt(columnIndex)
    fun getLongFrom(cursor: Cursor): Long = cursor.getLong(columnIndex)
    fun getLongOrNullFrom(cursor: Cursor): Long? = if (cursor.isNull(columnIndex)) null else cursor.getLong(columnIndex)
}
