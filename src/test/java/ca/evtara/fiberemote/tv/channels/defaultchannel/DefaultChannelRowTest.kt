/*
 * Puts an in-memory TvProvider in place of the system TV provider and lets DefaultChannelRow
 * process two empty updates. It then checks that just one channel row was written. That row must
 * be typed as a preview channel, carry its internal provider id and have an app link naming the TV
 * main activity.
 */
package ca.evtara.fiberemote.tv.channels.defaultchannel

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.media.tv.TvContract
import android.net.Uri
import ca.evtara.fiberemote.Start
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 43: the home-screen channel row is written through the TV provider once, then only renamed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Start.HostedApplication::class, shadows = [Start.MountedStorage::class, Start.ConfiguredUiMode::class],
    qualifiers = "w960dp-h540dp-land-television")
class DefaultChannelRowTest {
    /** The system TV provider: keeps channel rows in memory. */
    class TvProvider : ContentProvider() {
        val channels = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor {
            // Without a projection only _id is returned, and rows come back only for the channels
            // URI, with an empty cursor otherwise.
            val columns = projection ?: arrayOf("_id")
            return MatrixCursor(columns).apply {
                if (uri == TvContract.Channels.CONTENT_URI) channels.forEach { row -> addRow(columns.map { row.get(it) }) }
            }
        }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // Ids are 1-based positions, so the first insert gets _id 1 and the URI ending in /1.
            val row = ContentValues(values).apply { put("_id", channels.size + 1L) }
            channels += row
            return ContentUris.withAppendedId(uri, channels.size.toLong())
        }
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
            // The id in the URI maps back to a list index, so /1 updates channels[0], and the new
            // values merge over the stored ones.
            channels[ContentUris.parseId(uri).toInt() - 1].putAll(values)
            return 1
        }
        /**
         * Deletes are ignored and report no rows.
         */
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun getType(uri: Uri): String? = null
    }

    @Test
    fun channelIsCreatedOnceAsPreviewChannelOpeningTheTvHome() {
        val provider = Robolectric.setupContentProvider(TvProvider::class.java, TvContract.AUTHORITY)
        val row = DefaultChannelRow()

        row.processNewItemsUpdate(emptyList())
        // The second update must find the existing channel rather than insert another, which
        // single checks.
        row.processNewItemsUpdate(emptyList())

        val channel = provider.channels.single()
        assertEquals(TvContract.Channels.TYPE_PREVIEW, channel.getAsString(TvContract.Channels.COLUMN_TYPE))
        assertEquals("defaultChannelId", channel.getAsString(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID))
        val link = channel.getAsString(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI)
        assertEquals(true, link.contains("ca.evtara.fiberemote.tv.MainTvActivity"))
    }
}
