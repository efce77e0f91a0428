/*
 * Loads a bitmap into a view's background rather than an image source, and toggles an optional
 * header view: hidden while a placeholder or the loaded bitmap is shown, visible when loading
 * fails. Glide calls onResourceCleared, onLoadFailed and onResourceReady, and each routes its
 * drawable through setDrawable. getCurrentDrawable reads back that same background, so a
 * transition can take the old background and write the new one through this target.
 */
package com.dralanor.imageloader

import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition

/**
 * A [CustomViewTarget] that sets the artwork as the background of the view and shows
 * [headerTitle] when the artwork fails to load.
 */
@SuppressLint("RestrictedApi")
internal class BackgroundArtworkTarget(
    view: View,
    private val headerTitle: View?
) : CustomViewTarget<View, Bitmap>(view), Transition.ViewAdapter {

    override fun onResourceCleared(placeholder: Drawable?) {
        if (headerTitle != null) {
            headerTitle.visibility = View.GONE
        }

        setDrawable(placeholder)
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        setDrawable(errorDrawable)

        if (headerTitle != null) {
            // Show the headerTitle in place of the missing artwork
            headerTitle.visibility = View.VISIBLE
        }
    }

    override fun getCurrentDrawable(): Drawable? {
        return view?.background
    }

    override fun setDrawable(drawable: Drawable?) {
        view?.background = drawable
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        if (headerTitle != null) {
            headerTitle.visibility = View.GONE
        }

        // If there is no transition, or the transition returns false because it did not set the
        // drawable itself, the bitmap is wrapped with the view's resources and set as the
        // background directly.
        if (transition == null || !transition.transition(resource, this)) {
            val resources: Resources = view!!.resources
            val bitmapDrawable = BitmapDrawable(resources, resource)
            setDrawable(bitmapDrawable)
        }
    }
}
