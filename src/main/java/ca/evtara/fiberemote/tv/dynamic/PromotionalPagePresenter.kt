/*
 * Presents a promotional page as one Leanback row whose view shows the page's title, subtitle and
 * image, plus a single focusable accessibility target. createRowViewHolder builds a
 * PromotionalPageView for each row and hands it the shared browse menu transition stream.
 * doBindRowViewHolder casts the holder's view back to that type and binds it with the subscription
 * manager supplied for that bind. Every binding, and the result of the page's attach call, is
 * added to that one manager.
 */
package ca.evtara.fiberemote.tv.dynamic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.leanback.widget.RowPresenter

import ca.evtara.fiberemote.accessibility.AccessibleBinder
import ca.evtara.fiberemote.core.ui.dynamic.page.PromotionalPage
import ca.evtara.fiberemote.tv.BaseRowPresenter
import ca.evtara.fiberemote.tv.BrowseMenuTransition
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaImage
import ca.evtara.fiberemote.view.meta.bindMetaLabel

import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class PromotionalPagePresenter(
    subscriptionManager: SCRATCHSubscriptionManager,
    private val browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>
) : BaseRowPresenter<PromotionalPage>(subscriptionManager) {

    /**
     * With no header presenter and the select effect turned off, the row draws no header and is
     * not dimmed or highlighted when selected.
     */
    init {
        headerPresenter = null
        setSelectEffectEnabled(false)
    }

    override fun doBindRowViewHolder(
        vh: RowPresenter.ViewHolder,
        promotionalPage: PromotionalPage,
        localSubscriptionManager: SCRATCHSubscriptionManager
    ) {
        // The cast holds because createRowViewHolder only ever wraps a PromotionalPageView.
        val promotionalPageView = vh.view as PromotionalPageView
        promotionalPageView.bind(promotionalPage, localSubscriptionManager)
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val promotionalPageView = PromotionalPageView(
            parent.context, browseMenuTransition
        )
        // This changes the parent container, not the new view, so every holder created in the same
        // parent sets it again.
        parent.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        return RowPresenter.ViewHolder(promotionalPageView)
    }

    private class PromotionalPageView(
        context: Context,
        browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>
    ) : BrowseMenuAlignedView(context, R.layout.view_tv_page_placeholder, browseMenuTransition) {

        /**
         * The views are looked up by id on each bind, so the layout must contain all five ids or
         * findViewById returns null and the non-null locals throw.
         */
        fun bind(
            promotionalPage: PromotionalPage,
            subscriptionManager: SCRATCHSubscriptionManager
        ) {
            // The base view is bound with the same manager before the page's own fields are wired.
            super.bind(subscriptionManager)
            val title = findViewById<TextView>(R.id.page_placeholder_title)
            // Title and description are hidden from accessibility so that only the accessibility
            // layout, bound below, is announced for the page.
            title.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            MetaViewBinder.bindMetaLabel(title, promotionalPage.title(), subscriptionManager)
            val description = findViewById<TextView>(R.id.page_placeholder_description)
            description.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            MetaViewBinder.bindMetaLabel(description, promotionalPage.subtitle(), subscriptionManager)
            val accessibilityLayout = findViewById<View>(R.id.page_placeholder_accessibility_layout)
            // The layout is made focusable in both key and touch modes so it can take focus and
            // read out the content bound by AccessibleBinder.
            accessibilityLayout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            accessibilityLayout.isFocusable = true
            accessibilityLayout.isFocusableInTouchMode = true
            AccessibleBinder.bindAccessible(promotionalPage, accessibilityLayout, subscriptionManager)
            MetaViewBinder.bindMetaImage(findViewById<ImageView>(R.id.page_placeholder_image), promotionalPage.image(), subscriptionManager)
            // The attach result joins the same manager as the label and image bindings above.
            subscriptionManager.add(promotionalPage.attach())
        }
    }
}
