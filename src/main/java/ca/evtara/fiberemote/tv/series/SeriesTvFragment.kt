/*
 * Supplies the series screen on TV. The shared dynamic-content base fragment gets its controller
 * from this class, and dependency injection fills that controller in setupComponent before
 * getDynamicContentRootController can return it.
 */
package ca.evtara.fiberemote.tv.series

import androidx.fragment.app.Fragment

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController
import ca.evtara.fiberemote.core.ui.dynamic.SeriesController
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.tv.dynamic.DynamicContentRootTvFragment

class SeriesTvFragment : DynamicContentRootTvFragment() {

    /**
     * Only component.inject sets this. Reading it before setupComponent has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var controller: SeriesController

    override fun setupComponent(component: FragmentTvComponent) {
        component.inject(this)
    }

    override fun getDynamicContentRootController(): DynamicContentRootController {
        return controller
    }

    override fun getAnalyticsPageName(): FonseAnalyticsEventPageName = FonseAnalyticsEventStaticPageName.SERIES

    companion object {
        @JvmStatic
        fun newInstance(): Fragment = SeriesTvFragment()
    }

}
