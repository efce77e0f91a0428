/*
 * Movies screen built on DynamicContentRootFragment: it supplies an injected MoviesController as
 * the dynamic root controller and reports the movies navigation section and the movies analytics
 * page name.
 */
package ca.evtara.fiberemote.movies

import androidx.fragment.app.Fragment

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName
import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController
import ca.evtara.fiberemote.core.ui.dynamic.MoviesController
import ca.evtara.fiberemote.dynamic.DynamicContentRootFragment
import ca.evtara.fiberemote.injection.component.FragmentComponent

import javax.inject.Inject

class MoviesFragment : DynamicContentRootFragment() {
    @Inject lateinit var controller: MoviesController

    /**
     * inject must run before getDynamicRootController is called, because reading the lateinit
     * controller earlier throws UninitializedPropertyAccessException.
     */
    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }

    override fun getDynamicRootController(): DynamicContentRootController = controller

    override fun getNavigationSectionInfo() = NavigationSection.MOVIES

    override fun getAnalyticsPageName(): FonseAnalyticsEventPageName = FonseAnalyticsEventStaticPageName.MOVIES

    companion object {
        /**
         * Takes no arguments, so no bundle is set on the fragment.
         */
        fun newInstance(): Fragment {
            return MoviesFragment()
        }
    }
}
