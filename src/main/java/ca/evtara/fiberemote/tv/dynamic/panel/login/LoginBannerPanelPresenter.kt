/*
 * Row presenter for a login banner panel, which reaches it inside a LoginBannerRow. Each row gets
 * a page placeholder view that follows the browse menu transition. Binding hides the image and
 * feeds the panel's header, two texts and login button into the title, subtitle and button views
 * under the row's subscription manager. The two texts are combined, so the subtitle is rewritten
 * on the UI thread whenever either one changes.
 */
package ca.evtara.fiberemote.tv.dynamic.panel.login

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter
import ca.evtara.fiberemote.tv.BaseRowPresenter
import ca.evtara.fiberemote.tv.BrowseMenuTransition
import ca.evtara.fiberemote.tv.dynamic.PagePlaceHolderView
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaButtonEx
import ca.evtara.fiberemote.view.meta.bindMetaLabel
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservableCombinePair
import com.dralanor.scratch.core.operation.UiThreadDispatchQueue
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * Presents the login banner of a page: its header, its text followed by the extra text, and the
 * login button. The banner follows the browse menu as it opens and closes.
 */
class LoginBannerPanelPresenter(
    private val browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>,
    subscriptionManager: SCRATCHSubscriptionManager,
) : BaseRowPresenter<LoginBannerRow>(subscriptionManager) {

    init {
        // The banner row has no header column and no select effect.
        headerPresenter = null
        selectEffectEnabled = false
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        // Unlike the page presenters, this one leaves the container's accessibility at its
        // default.
        return RowPresenter.ViewHolder(LoginBannerView(parent.context, browseMenuTransition))
    }

    override fun doBindRowViewHolder(vh: RowPresenter.ViewHolder, item: LoginBannerRow, subscriptionManager: SCRATCHSubscriptionManager) {
        (vh.view as LoginBannerView).bind(item, subscriptionManager)
    }

    private class LoginBannerView(
        context: Context,
        browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>,
    ) : PagePlaceHolderView(context, browseMenuTransition) {

        fun bind(row: LoginBannerRow, subscriptionManager: SCRATCHSubscriptionManager) {
            bind(subscriptionManager)
            val panel = row.panel
            // The banner shows no image, so the image view is collapsed.
            image.visibility = View.GONE
            MetaViewBinder.bindMetaLabel(title, panel.header(), true, subscriptionManager)
            // Blank or null texts are dropped before joining. "Sign in" and null give "Sign in",
            // two present texts give two lines, and two blank texts leave the subtitle empty.
            SCRATCHObservableCombinePair(panel.text().text(), panel.textExtra().text())
                .observeOn(UiThreadDispatchQueue.newInstance())
                .subscribe(subscriptionManager) { texts ->
                    subtitle.text = listOf(texts.first(), texts.second()).filter { !it.isNullOrBlank() }.joinToString("\n")
                }
            // The login button is bound last, under the same subscription manager.
            MetaViewBinder.bindMetaButtonEx(button, panel.loginButton(), subscriptionManager)
        }
    }
}
