/*
 * Placeholder page view built by BrowseMenuAlignedView from view_tv_page_placeholder together with
 * the browse menu transition stream. It exposes the image, title, description, button and
 * accessibility container so a presenter can fill them.
 */
package ca.evtara.fiberemote.tv.dynamic

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ca.evtara.fiberemote.tv.BrowseMenuTransition
import ca.virginmobile.tv.android.R
import com.dralanor.scratch.core.event.SCRATCHObservable

@SuppressLint("ViewConstructor")
open class PagePlaceHolderView(
    context: Context,
    browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>
) : BrowseMenuAlignedView(context, R.layout.view_tv_page_placeholder, browseMenuTransition) {
    /**
     * Each lookup runs after the superclass constructor has finished, so these views must exist by
     * then; a null lookup makes the non-null cast throw during construction.
     */
    val image: ImageView = findViewById(R.id.page_placeholder_image) as ImageView
    val title: TextView = findViewById(R.id.page_placeholder_title) as TextView
    val subtitle: TextView = findViewById(R.id.page_placeholder_description) as TextView
    val button: Button = findViewById(R.id.page_placeholder_button) as Button
    val accessibilityView: LinearLayout = findViewById(R.id.page_placeholder_accessibility_layout) as LinearLayout
}
