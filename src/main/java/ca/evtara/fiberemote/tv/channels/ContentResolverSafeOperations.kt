package ca.evtara.fiberemote.tv.channels

import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentResolver
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.util.Log

/**
 * Content resolver calls on the TV provider that never throw. A device without the provider, or one
 * that refuses the app access to it, makes each call log the failure and answer null.
 */
interface ContentResolverSafeOperations {

    fun ContentResolver.safeGetQueryCursor(
        uri: Uri,
        projection: Array<String>?,
        selection: String? = null,
        selectionArgs: Array<String>? = null,
        sortOrder: String? = null
    ): Cursor? = runSafely("query $uri") { query(uri, projection, selection, selectionArgs, sortOrder) }

    fun ContentResolver.safeInsert(uri: Uri, values: ContentValues): Uri? =
        runSafely("insert $uri") { insert(uri, values) }

    fun ContentResolver.safeApplyBatch(authority: String, operations: List<ContentProviderOperation>): Array<ContentProviderResult>? =
        runSafely("applyBatch $authority") { applyBatch(authority, ArrayList(operations)) }

    /**
     * Returns the number of rows updated, or null when the update failed.
     */
    fun safeUpdate(contentResolver: ContentResolver, uri: Uri, values: ContentValues): Int? =
        runSafely("update $uri") { contentResolver.update(uri, values, null, null) }

    private fun <T> runSafely(operation: String, block: () -> T): T? {
        return try {
            block()
        } catch (e: Exception) {
            Log.w("ContentResolverSafeOps", "$operation failed", e)
            null
        }
    }
}
