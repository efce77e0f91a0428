package com.dralanor.imageloader

import android.view.View
import android.widget.ImageView
import android.widget.TextView

interface ImageLoader {
    /**
     * placeholderResource and errorResource are drawable ids, 0 for none. The text view shows the
     * placeholder text. Every trailing option, including onImageLoaded, defaults to null when not
     * needed.
     */
    fun load(url: String?,
             placeholderResource: Int,
             errorResource: Int,
             artwork: ImageView,
             view: TextView? = null,
             transformation: Transformation? = null,
             sizeOption: SizeOption? = null,
             type: ScaleType? = null,
             onImageLoaded: (() -> Unit)? = null)

    /**
     * Accepts any View, not only an ImageView, together with an optional backup view.
     */
    fun loadOnBackground(url: String?,
                         placeholderResource: Int,
                         errorResource: Int,
                         view: View,
                         backgroundView: View?,
                         transformation: Transformation? = null,
                         sizeOption: SizeOption? = null,
                         type: ScaleType? = null)

    /**
     * Closed set of transformations. TopCrop carries its own crop size in pixels.
     */
    sealed class Transformation {
        object Blur : Transformation()
        object CircleCrop : Transformation()
        data class RoundedCorners(val radius: Int) : Transformation()
        data class TopCrop(val width: Int, val height: Int) : Transformation()
    }

    sealed class SizeOption {
        object Original : SizeOption()
    }

    sealed class ScaleType {
        object CenterCrop : ScaleType()
        object CenterInside : ScaleType()
    }
}
