package com.dralanor.imageloader

import androidx.fragment.app.Fragment

object ImageFlowBinderFactory {
    /**
     * A binder whose image requests follow the fragment's lifecycle.
     */
    @JvmStatic
    fun newImageFlowBinder(fragment: Fragment): ImageFlowBinder = DefaultImageFlowBinder(GlideImageLoader.with(fragment))
}
