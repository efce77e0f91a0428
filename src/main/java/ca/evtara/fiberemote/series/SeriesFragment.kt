/*
 * Fragment for the shows section that receives a SeriesController by injection and supplies it to
 * DynamicContentRootFragment as its dynamic root controller. It reports NavigationSection.SHOWS
 * for navigation and FonseAnalyticsEventStaticPageName.SERIES for analytics.
 */
package ca.evtara.fiberemote.series

import androidx.fragment.app.Fragment

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName
import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController
import ca.evtara.fiberemote.core.ui.dynamic.SeriesController
import ca.evtara.fiberemote.dynamic.DynamicContentRootFragment
import ca.evtara.fiberemote.injection.component.FragmentComponent

import javax.inject.Inject

class SeriesFragment : DynamicContentRootFragment() {

    @Inject
    lateinit var controller: SeriesController

    /**
     * Injection fills the lateinit controller, so it must run before getDynamicRootController;
     * reading the field earlier throws UninitializedPropertyAccessException.
     */
    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }

    override fun getDynamicRootController(): DynamicContentRootController {
        return controller
    }

    override fun getNavigationSectionInfo(): NavigationSection {
        return NavigationSection.SHOWS
    }

    override fun getAnalyticsPageName(): FonseAnalyticsEventPageName {
        return FonseAnalyticsEventStaticPageName.SERIES
    }

    companion object {
        /**
         * The fragment is created with no arguments, so each new instance starts the same way.
         */
        fun newInstance(): Fragment {
            return SeriesFragment()
        }
    }
}
