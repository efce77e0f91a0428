package com.dralanor.imageloader

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.request.target.BitmapImageViewTarget

/**
 * Displays a text placeholder when the image fails to load and no error drawable is given.
 */
@SuppressLint("RestrictedApi")
internal class ArtworkWithTextPlaceholderTarget(
    artwork: ImageView,
    private val textPlaceholder: TextView?
) : BitmapImageViewTarget(artwork) {
    /**
     * The placeholder stays hidden until a load fails.
     */
    init {
        if (textPlaceholder != null) {
            textPlaceholder.visibility = View.GONE
        }
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)

        if (errorDrawable == null && textPlaceholder != null) {
            // No error drawable, show the text placeholder instead
            textPlaceholder.visibility = View.VISIBLE
        }
    }

    /**
     * A successful bitmap hides the placeholder again, so a view reused after an earlier failure
     * does not keep showing it.
     */
    override fun setResource(resource: Bitmap?) {
        super.setResource(resource)

        if (textPlaceholder != null) {
            textPlaceholder.visibility = View.GONE
        }
    }
}
