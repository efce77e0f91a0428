/*
 * Shows the guide as a dynamic-content root screen. The injected list controller supplies the
 * content. The fragment reports the guide page name for analytics and the guide navigation
 * section.
 */
package ca.evtara.fiberemote.epg

import androidx.fragment.app.Fragment

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName
import ca.evtara.fiberemote.core.epg.ListEpgController
import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController
import ca.evtara.fiberemote.dynamic.DynamicContentRootFragment
import ca.evtara.fiberemote.injection.component.FragmentComponent

/**
 * The Epg List Fragment containing epg content
 */
class EpgListFragment : DynamicContentRootFragment() {

    /**
     * Set by component.inject in setupComponent, and reading it before that throws because it is
     * lateinit.
     */
    lateinit var listEpgController: ListEpgController

    /**
     * Returns the injected controller, so it relies on setupComponent having run first.
     */
    override fun getDynamicRootController(): DynamicContentRootController = listEpgController

    override fun getAnalyticsPageName(): FonseAnalyticsEventPageName {
        return FonseAnalyticsEventStaticPageName.GUIDE
    }

    override fun getNavigationSectionInfo(): NavigationSection = NavigationSection.GUIDE

    override fun setupComponent(component: FragmentComponent) {
        component.inject(this)
    }

    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            // Builds a fresh instance with no arguments, and every dependency comes from
            // injection.
            return EpgListFragment()
        }
    }
}
