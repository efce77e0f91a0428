package com.dralanor.imageloader

import android.view.View
import android.widget.ImageView
import android.widget.TextView

interface ImageLoader {
    /**
     * width and height give the requested load size. Every trailing option, including onComplete,
     * defaults to null when not needed.
     */
    fun load(url: String,
             width: Int,
             height: Int,
             imageView: ImageView,
             gradientView: TextView,
             placeHolderTransformation: Transformation? = null,
             option: SizeOption? = null,
             scaleType: ScaleType? = null,
             onComplete: (() -> Unit)? = null)

    /**
     * Accepts any View, not only an ImageView, together with a backup view.
     */
    fun loadOnBackground(url: String,
                         width: Int,
                         height: Int,
                         imageView: View,
                         backupImageView: View,
                         placeHolderTransformation: Transformation? = null,
                         option: SizeOption? = null,
                         scaleType: ScaleType? = null)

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
