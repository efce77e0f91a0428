/*
 * Row presenter for the sign-in page. Each row gets a LoginPageView, built on the shared page
 * placeholder layout, that follows the browse menu transition. Binding a LoginPage feeds its icon,
 * header, directive and login button meta objects into the image, title, subtitle and button
 * views. All of these bindings run under the row's subscription manager, so they end when that
 * manager is cancelled.
 */
package ca.evtara.fiberemote.tv.dynamic

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.RowPresenter
import ca.evtara.fiberemote.core.ui.dynamic.page.LoginPage
import ca.evtara.fiberemote.tv.BaseRowPresenter
import ca.evtara.fiberemote.tv.BrowseMenuTransition
import ca.evtara.fiberemote.view.meta.MetaViewBinder
import ca.evtara.fiberemote.view.meta.bindMetaButtonEx
import ca.evtara.fiberemote.view.meta.bindMetaImage
import ca.evtara.fiberemote.view.meta.bindMetaLabel
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

/**
 * Presents the sign in page of the main menu: its icon, header, directive and the button that
 * starts the login.
 */
class LoginPagePresenter(
    subscriptionManager: SCRATCHSubscriptionManager,
    private val browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>,
) : BaseRowPresenter<LoginPage>(subscriptionManager) {

    init {
        // The row has no header column, and selection moving onto it applies no select effect.
        headerPresenter = null
        selectEffectEnabled = false
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = LoginPageView(parent.context, browseMenuTransition)
        // Only the page container is left out of accessibility. IMPORTANT_FOR_ACCESSIBILITY_NO
        // does not hide its children, so the button is still announced.
        view.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        return RowPresenter.ViewHolder(view)
    }

    /**
     * The cast holds because createRowViewHolder builds only LoginPageView instances.
     */
    override fun doBindRowViewHolder(vh: RowPresenter.ViewHolder, item: LoginPage, subscriptionManager: SCRATCHSubscriptionManager) {
        (vh.view as LoginPageView).bind(item, subscriptionManager)
    }

    private class LoginPageView(
        context: Context,
        browseMenuTransition: SCRATCHObservable<BrowseMenuTransition>,
    ) : PagePlaceHolderView(context, browseMenuTransition) {

        fun bind(loginPage: LoginPage, subscriptionManager: SCRATCHSubscriptionManager) {
            // The base view binds with the same manager first, before the page's own fields are
            // bound.
            bind(subscriptionManager)
            MetaViewBinder.bindMetaImage(image, loginPage.icon(), subscriptionManager)
            MetaViewBinder.bindMetaLabel(title, loginPage.header(), subscriptionManager)
            MetaViewBinder.bindMetaLabel(subtitle, loginPage.directive(), subscriptionManager)
            // The button describes the whole page, so the page itself says nothing more.
            MetaViewBinder.bindMetaButtonEx(button, loginPage.goToLoginButton(), subscriptionManager)
        }
    }
}
