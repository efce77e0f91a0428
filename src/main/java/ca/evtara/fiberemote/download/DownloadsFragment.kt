/*
 * Hosts the downloads section as a dynamic content root fragment. Injection supplies the downloads
 * controller, which the base class uses as its root controller, and pages are shown through a
 * stateless pager adapter. Once the view is created, the header is marked as sub-navigation and
 * given a description. The fragment also reports the downloads navigation section and analytics
 * page name.
 */
package ca.evtara.fiberemote.download

import android.os.Bundle
import android.view.View

import androidx.fragment.app.FragmentManager

import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName
import ca.evtara.fiberemote.core.downloadandgo.ui.DownloadsController
import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.ui.dynamic.page.Page
import ca.evtara.fiberemote.dynamic.DynamicContentRootFragment
import ca.evtara.fiberemote.dynamic.page.StatelessPagePagerAdapter
import ca.evtara.fiberemote.injection.component.FragmentComponent

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

import javax.inject.Inject

class DownloadsFragment : DynamicContentRootFragment() {

    /**
     * The text applied to the header in onViewCreated.
     */
    override fun getHeaderDescription(): String = CoreLocalizedStrings.MENU_WATCHLIST_LABEL.get()

    /**
     * Set only by setupComponent; reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var downloadsController: DownloadsController

    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }

    /**
     * Relies on injection having run, because it reads the lateinit controller.
     */
    override fun getDynamicRootController() = downloadsController

    override fun getNavigationSectionInfo() = NavigationSection.DOWNLOADS

    override fun getAnalyticsPageName(): FonseAnalyticsEventStaticPageName =
        FonseAnalyticsEventStaticPageName.DOWNLOADS

    /**
     * Builds a fresh adapter over the given page list each time the base class asks.
     */
    override fun newPagePagerAdapter(
        fragmentManager: FragmentManager,
        pageList: List<Page>
    ): StatelessPagePagerAdapter {
        return StatelessPagePagerAdapter(
            fragmentManager,
            pageList
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        // The base setup runs first so the header exists; if the header is null, the block is
        // skipped and nothing is set.
        super.onViewCreated(view, bundle, subscriptionManager)
        header?.apply {
            setIsSubNavigation(true)
            setDescription(headerDescription)
        }
    }

    /**
     * Reports false for the fragment itself, separately from the sub-navigation flag set on the
     * header.
     */
    override fun isSubNavigation(): Boolean {
        return false
    }

    companion object {
        /**
         * Creates the fragment with no arguments bundle attached.
         */
        fun newInstance(): DownloadsFragment {
            return DownloadsFragment()
        }
    }
}
