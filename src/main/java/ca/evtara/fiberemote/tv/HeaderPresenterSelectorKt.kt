/*
 * Sets a view's layout height in pixels through its existing layout params.
 */
@file:JvmName("HeaderPresenterSelectorKt")

package ca.evtara.fiberemote.tv

import android.view.View

fun View.bind(height: Int) {
    layoutParams = layoutParams.apply { this.height = height }
}
