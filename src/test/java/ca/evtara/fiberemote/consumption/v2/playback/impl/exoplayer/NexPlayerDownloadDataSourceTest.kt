/*
 * Opens a NexPlayerDownloadDataSource rooted at an empty temporary store and reads a segment URL
 * that was never downloaded. The open must succeed, and the first read must report end of input
 * rather than fail.
 */
package ca.evtara.fiberemote.consumption.v2.playback.impl.exoplayer

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.DataSpec
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NexPlayerDownloadDataSourceTest {
    @Test
    fun aSegmentMissingFromTheStoreReadsAsTheEndOfInput() {
        val storePath = Files.createTempDirectory("download").toFile()
        val source = NexPlayerDownloadDataSource(storePath.path, null)

        source.open(DataSpec(Uri.parse("https://127.0.0.1/video/segment1")))

        // C.RESULT_END_OF_INPUT is the media3 result for "no more data", so a missing segment
        // behaves like an empty one.
        assertEquals(C.RESULT_END_OF_INPUT, source.read(ByteArray(16), 0, 16))
        source.close()
        // File.delete removes a directory only when it is empty, which holds here because nothing
        // was written to the store.
        storePath.delete()
    }
}
