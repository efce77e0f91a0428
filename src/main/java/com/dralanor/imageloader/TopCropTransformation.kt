/*
 * Glide BitmapTransformation whose equality, hash and disk cache key all come only from its width
 * and height, so Glide treats two instances with the same crop size as one transformation.
 */
package com.dralanor.imageloader

import android.graphics.Bitmap
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Crops a region of the given width and height from the top of the source image,
 * horizontally centered. The source image is not scaled.
 */
class TopCropTransformation(private val width: Int, private val height: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // The requested outWidth and outHeight are ignored; for example, a 1000-pixel-wide source
        // with width 600 gives bitmapX 200, leaving 200 pixels on each side.
        val bitmapX = (toTransform.width - this.width) / 2
        return Bitmap.createBitmap(toTransform, bitmapX, 0, this.width, this.height)
    }

    override fun equals(other: Any?): Boolean {
        var equals = other is TopCropTransformation
        if (equals) {
            val otherTopCropTransformation = other as TopCropTransformation?
            equals = otherTopCropTransformation?.width == this.width && otherTopCropTransformation.height == this.height
        }
        return equals
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Glide mixes these bytes into the cached result's key, so each width and height pair is
        // cached separately.
        messageDigest.update("com.dralanor.imageloader.CropTransformation.24110173${this.width}x${this.height}".toByteArray(Key.CHARSET))
    }

    override fun toString(): String {
        return "CropTransformation(width=${this.width}, height=${this.height})"
    }

    override fun hashCode(): Int {
        return -1550677430 + this.width * 100000 + this.height * 1000
    }

    companion object
}
