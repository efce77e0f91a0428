/*
 * Renders a text as a QR code bitmap under Robolectric, which supplies the Android graphics
 * classes, and checks the requested width, a white corner and dark modules on the middle row.
 */
package ca.evtara.fiberemote.util

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class QRCodeBitmapGeneratorTest {
    @Test
    fun encodesTheTextAsBlackModulesOnWhite() {
        val bitmap = QRCodeBitmapGenerator.generate("http://127.0.0.1/link", 200)

        assertEquals(200, bitmap.width)
        assertEquals(Color.WHITE, bitmap.getPixel(0, 0))
        // Counting black pixels across the middle row shows only that some modules were drawn, not
        // which ones.
        val dark = (0 until bitmap.width).count { bitmap.getPixel(it, bitmap.height / 2) == Color.BLACK }
        assert(dark > 0)
    }
}
