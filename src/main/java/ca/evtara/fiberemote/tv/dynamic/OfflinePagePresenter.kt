/*
 * Row presenter for a page placeholder, with no header and no select effect. Unlike the login
 * page, the image, title, description and accessibility text are set once from plain values of the
 * placeholder. Only the button goes through a meta binding, which lasts as long as the row's
 * subscription manager. The row container is left out of accessibility, while its children keep
 * their own setting.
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

/**
 * Presents the offline page of the launcher safe mode: its image, message and the button that
 * leads to the network settings, which takes the focus as it is the only thing to do there.
 */
class OfflinePagePresenter(
    subscriptionManager: SCRATCHSubscriptionManager,
    private val browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>,
) : BaseRowPresenter<PagePlaceholder>(subscriptionManager) {

    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = OfflinePageView(parent.context, browseMenuTransition)
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        return RowPresenter.ViewHolder(view)
    }

    override fun doBindRowViewHolder(vh: RowPresenter.ViewHolder, item: PagePlaceholder, subscriptionManager: SCRATCHSubscriptionManager) {
        (vh.view as OfflinePageView).bind(item, subscriptionManager)
    }

    private class OfflinePageView(
        context: Context,
        browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>,
    ) : PagePlaceHolderView(context, browseMenuTransition) {

        fun bind(pagePlaceholder: PagePlaceholder, subscriptionManager: SCRATCHSubscriptionManager) {
            bind(subscriptionManager)
            // CoreResourceMapper maps the placeholder's image value to a drawable resource.
            image.setImageResource(CoreResourceMapper.getResourceForPagePlaceholderImageImage(pagePlaceholder.image))
            title.text = pagePlaceholder.title
            // A null or empty title sets its view to GONE, so the title takes no space.
            title.visibility = if (pagePlaceholder.title.isNullOrEmpty()) View.GONE else View.VISIBLE
            subtitle.text = pagePlaceholder.description
            MetaViewBinder.bindMetaButton(button, pagePlaceholder.button, subscriptionManager)
            // The accessibility text goes on a separate view rather than on the container, which
            // is excluded from accessibility.
            accessibilityView.contentDescription = pagePlaceholder.accessibilityDescription
            // Focus is requested on every bind, so a rebound row moves focus back to its button.
            button.requestFocus()
        }
    }
}
