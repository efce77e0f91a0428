/*
 * Implements ImageLoader on top of a Glide RequestManager and always loads images as Bitmaps. Both
 * public entry points wrap their views in a Glide Target and forward to one private load method.
 * That method builds the request in a fixed order: cross-fade, placeholder and fallback, error
 * drawable, size override, scale type, custom transformation and an optional success listener. It
 * then starts the request into the target. The two extension functions at the end map the
 * ImageLoader size and transformation types to Glide options.
 */
package com.dralanor.imageloader

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

import jp.wasabeef.glide.transformations.BlurTransformation

class GlideImageLoader(
    private val requests: RequestManager
) : ImageLoader {

    companion object {
        /**
         * Glide.with(fragment) ties the requests to the fragment's lifecycle, so loads pause,
         * resume and are cleared along with it.
         */
        fun with(fragment: Fragment): GlideImageLoader = GlideImageLoader(Glide.with(fragment))
    }

    override fun load(
        url: String?,
        placeholderResource: Int,
        errorResource: Int,
        artwork: ImageView,
        view: TextView?,
        transformation: ImageLoader.Transformation?,
        sizeOption: ImageLoader.SizeOption?,
        type: ImageLoader.ScaleType?,
        onImageLoaded: (() -> Unit)?
    ) {
        load(
            url = url,
            placeholderResource = placeholderResource,
            errorResource = errorResource,
            target = ArtworkWithTextPlaceholderTarget(artwork, view),
            transformation = transformation,
            sizeOption = sizeOption,
            type = type,
            onImageLoaded = onImageLoaded
        )
    }

    override fun loadOnBackground(
        url: String?,
        placeholderResource: Int,
        errorResource: Int,
        view: View,
        backgroundView: View?,
        transformation: ImageLoader.Transformation?,
        sizeOption: ImageLoader.SizeOption?,
        type: ImageLoader.ScaleType?
    ) {
        // Background loads take no onImageLoaded callback, so no listener is ever attached for
        // them.
        load(url, placeholderResource, errorResource, BackgroundArtworkTarget(view, backgroundView), transformation, sizeOption, type)
    }

    private fun load(url: String?, placeholderResource: Int, errorResource: Int, target: Target<Bitmap>, transformation: ImageLoader.Transformation? = null, sizeOption: ImageLoader.SizeOption? = null, type: ImageLoader.ScaleType? = null, onImageLoaded: (() -> Unit)? = null) {
        // Cross-fading is enabled so the placeholder fades out while the loaded bitmap fades in.
        val fadeTransition = DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true)
            .build()

        requests
            .asBitmap()
            .load(url)
            .transition(BitmapTransitionOptions.withCrossFade(fadeTransition))
            .run { if (placeholderResource != 0) placeholder(placeholderResource).fallback(placeholderResource) else this }
            .run { if (errorResource != 0) error(errorResource) else this }
            .run { sizeOption?.let { apply(it.asGlideRequestOptions()) } ?: this }
            .run {
                // A null scale type, or any other unmatched value, adds no scaling step.
                when (type) {
                    ImageLoader.ScaleType.CenterCrop -> centerCrop()
                    ImageLoader.ScaleType.CenterInside -> centerInside()
                    else -> this
                }
            }
            .run { transformation?.let { transform(transformation.asGlideTransformation()) } ?: this }
            .run {
                // The listener is attached only when a callback is given and calls it on success
                // only. Both methods return false, so Glide still delivers the bitmap or error
                // drawable to the target.
                onImageLoaded?.let {
                    addListener(object : RequestListener<Bitmap> {
                        override fun onResourceReady(
                            resource: Bitmap,
                            model: Any,
                            target: Target<Bitmap>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            it()
                            return false
                        }

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Bitmap>,
                            isFirstResource: Boolean
                        ): Boolean {
                            return false
                        }
                    })
                } ?: this
            }
            .into(target)
    }
}

private fun ImageLoader.SizeOption.asGlideRequestOptions(): RequestOptions {
    return when (this) {
        // SIZE_ORIGINAL makes Glide decode at the source image's own dimensions instead of the
        // target view's size.
        ImageLoader.SizeOption.Original -> RequestOptions.overrideOf(Target.SIZE_ORIGINAL)
    }
}

private fun ImageLoader.Transformation.asGlideTransformation(): Transformation<Bitmap> {
    // This when has no else branch, so it must cover every ImageLoader.Transformation case; a new
    // case fails to compile until it is mapped here.
    return when (this) {
        ImageLoader.Transformation.CircleCrop -> CircleCrop()
        is ImageLoader.Transformation.TopCrop -> TopCropTransformation(width, height)
        ImageLoader.Transformation.Blur -> BlurTransformation(25, 3)
        is ImageLoader.Transformation.RoundedCorners -> RoundedCorners(radius)
    }
}
