/*
 * Provides a WritableDownloadIndex that keeps nothing: lookups return null, listings return a
 * cursor with no rows, and every write or state change is ignored. Download state is therefore
 * never read back through this index.
 */
package ca.evtara.fiberemote.download.exoplayer

import android.net.Uri

import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadCursor
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.WritableDownloadIndex

class ExoPlayerDownloadIndex : WritableDownloadIndex {
    override fun getDownload(id: String): Download? {
        return null
    }

    override fun getDownloads(vararg states: Int): DownloadCursor {
        return ExoPlayerDownloadCursor()
    }

    override fun putDownload(download: Download) {
    }

    override fun removeDownload(id: String) {
    }

    override fun setDownloadingStatesToQueued() {
    }

    override fun setStopReason(id: String, stopReason: Int) {
    }

    override fun setStatesToRemoving() {
    }

    override fun setStopReason(reason: Int) {
    }

    /**
     * Cursor over zero rows: count and position are 0 and moveToPosition always fails, so
     * iteration with moveToFirst or moveToNext stops at once.
     */
    private class ExoPlayerDownloadCursor : DownloadCursor {

        override fun moveToPosition(position: Int): Boolean {
            return false
        }

        /**
         * Returns a placeholder failed download with an empty id and URI; correct iteration never
         * reaches it because there are no rows.
         */
        override fun getDownload(): Download {
            val downloadRequest = DownloadRequest.Builder("", Uri.EMPTY).build()
            return Download(
                downloadRequest,
                Download.STATE_FAILED,
                0, 0, 0, 0, 0
            )
        }

        /**
         * The only state in the index, reported by isClosed.
         */
        private var closed = false

        override fun close() {
            closed = true
        }

        override fun isClosed(): Boolean {
            return closed
        }

        override fun getCount(): Int {
            return 0
        }

        override fun getPosition(): Int {
            return 0
        }
    }
}
