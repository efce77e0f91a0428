/*
 * Hosts the series screen. It supplies a SeriesFragment as content, reports SHOWS as the current
 * navigation section, and builds its launch intent with an optional route.
 */
package ca.evtara.fiberemote.main

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.injection.component.ActivityComponent
import ca.evtara.fiberemote.series.SeriesFragment

/**
 * shouldShowNavigationBar is not overridden here, so the base class decides it.
 */
class SeriesActivity : BaseFibeActivity() {

    override fun getCurrentNavigationSection(): NavigationSection {
        return NavigationSection.SHOWS
    }

    override fun getContentFragment(): Fragment {
        return SeriesFragment.newInstance()
    }

    override fun setupComponent(component: ActivityComponent) {
        component.inject(this)
    }

    companion object {

        /**
         * A route, when present, is stored as its persistable string under ARGS_ROUTE_KEY. A null
         * route adds no extra.
         */
        fun newIntent(context: Context, route: Route?): Intent {
            val intent = Intent(context, SeriesActivity::class.java)
            route?.let {
                intent.putExtra("ARGS_ROUTE_KEY", it.persistableString)
            }

            return intent
        }
    }
}
