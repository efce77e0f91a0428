/*
 * Gives the dynamic content TV base fragment an injected MoviesController as its root controller
 * and MOVIES as its analytics page name.
 */
package ca.evtara.fiberemote.tv.movies

import androidx.fragment.app.Fragment

import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventPageName
import ca.evtara.fiberemote.core.analytics.FonseAnalyticsEventStaticPageName
import ca.evtara.fiberemote.core.ui.dynamic.DynamicContentRootController
import ca.evtara.fiberemote.core.ui.dynamic.MoviesController
import ca.evtara.fiberemote.injection.component.FragmentTvComponent
import ca.evtara.fiberemote.tv.dynamic.DynamicContentRootTvFragment

import javax.inject.Inject

class MoviesTvFragment : DynamicContentRootTvFragment() {

    /**
     * Set by component.inject in setupComponent; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var controller: MoviesController

    override fun setupComponent(component: FragmentTvComponent) {
        component.inject(this)
    }

    override fun getDynamicContentRootController(): DynamicContentRootController {
        return controller
    }

    override fun getAnalyticsPageName(): FonseAnalyticsEventPageName {
        return FonseAnalyticsEventStaticPageName.MOVIES
    }

    companion object {
        /**
         * JvmStatic lets Java callers write MoviesTvFragment.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance() : Fragment = MoviesTvFragment()
    }
}
