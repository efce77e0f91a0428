/*
 * Leanback row presenter that shows a PagePlaceholder as one full row, with no header and no
 * selection dimming. createRowViewHolder builds a PagePlaceholderAlignedView that shares the
 * browse menu transition stream. doBindRowViewHolder later casts that view back and fills it from
 * the model: the mapped image, title, description, meta button and accessibility text. The
 * binding's subscriptions go to the manager that the base presenter passes in.
 */
package ca.evtara.fiberemote.tv.dynamic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter
import ca.evtara.fiberemote.core.ui.dynamic.page.placeholder.PagePlaceholder
import ca.evtara.fiberemote.tv.BaseRowPresenter
import ca.evtara.fiberemote.tv.BrowseMenuTransition
import ca.evtara.fiberemote.util.CoreResourceMapper
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaButton
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class PagePlaceholderPresenter(
    subscriptionManager: SCRATCHSubscriptionManager,
    private val browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>,
) : BaseRowPresenter<PagePlaceholder>(subscriptionManager) {

    init {
        // No header presenter means the row draws no header, and turning off the select effect
        // leaves the placeholder undimmed.
        headerPresenter = null
        selectEffectEnabled = false
    }

    override fun doBindRowViewHolder(
        vh: RowPresenter.ViewHolder,
        pagePlaceholder: PagePlaceholder,
        subscriptionManager: SCRATCHSubscriptionManager,
    ) {
        // The cast holds only because createRowViewHolder is the single place that builds this
        // presenter's row views.
        val view = vh.view as PagePlaceholderAlignedView
        view.bind(pagePlaceholder, subscriptionManager)
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = PagePlaceholderAlignedView(parent.context, browseMenuTransition)
        // The row view is kept out of accessibility, so screen readers get the placeholder text
        // from accessibilityView's content description instead.
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        // The parent is made focusable, including in touch mode, so focus can land on the row
        // container.
        parent.setFocusable(true)
        parent.setFocusableInTouchMode(true)

        return RowPresenter.ViewHolder(view)
    }

    private class PagePlaceholderAlignedView(
        context: Context,
        browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>,
    ) : PagePlaceHolderView(context, browseMenuTransition) {

        fun bind(
            pagePlaceholder: PagePlaceholder,
            subscriptionManager: SCRATCHSubscriptionManager,
        ) {
            // Calls the inherited single-argument bind first, then fills the fields.
            bind(subscriptionManager)

            image.setImageResource(CoreResourceMapper.getResourceForPagePlaceholderImageImage(pagePlaceholder.image))
            title.text = pagePlaceholder.title
            subtitle.text = pagePlaceholder.description

            // The meta button's state is bound with the same subscription manager, so it ends
            // together with the row binding.
            MetaViewBinder.bindMetaButton(button, pagePlaceholder.button, subscriptionManager)
            accessibilityView.contentDescription = pagePlaceholder.accessibilityDescription
        }
    }
}
