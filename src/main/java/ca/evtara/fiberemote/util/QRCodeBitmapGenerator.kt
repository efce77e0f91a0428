/*
 * Encodes text as a QR code with ZXing and paints the result into an RGB_565 bitmap, one pixel per
 * matrix cell.
 */
package ca.evtara.fiberemote.util

import android.graphics.Bitmap

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

object QRCodeBitmapGenerator {
    private val qrCodeWriter = QRCodeWriter()

    fun generate(textToEncode: String, size: Int): Bitmap {
        val bitMatrix = qrCodeWriter.encode(textToEncode, BarcodeFormat.QR_CODE, size, size)
        // The bitmap is sized from the matrix rather than from size, so each cell lands on exactly
        // one pixel.
        val bitmap = Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.RGB_565)
        for (x in 0 until bitMatrix.width) {
            for (y in 0 until bitMatrix.height) {
                // Set cells become opaque black and clear cells opaque white; the Long literals
                // are converted because these ARGB values exceed Int.MAX_VALUE.
                bitmap.setPixel(x, y, if (bitMatrix.get(x, y)) 0xff000000.toInt() else 0xffffffff.toInt())
            }
        }
        return bitmap
    }
}
