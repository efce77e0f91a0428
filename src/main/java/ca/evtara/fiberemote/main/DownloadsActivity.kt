/*
 * Hosts the downloads screen. It supplies a DownloadsFragment as content, reports DOWNLOADS as the
 * current navigation section, returns false from shouldShowNavigationBar, and builds its launch
 * intent with an optional route.
 */
package ca.evtara.fiberemote.main

import android.content.Context
import android.content.Intent
import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.download.DownloadsFragment
import ca.evtara.fiberemote.injection.component.ActivityComponent

class DownloadsActivity : BaseFibeActivity() {

    override fun getContentFragment(): DownloadsFragment {
        return DownloadsFragment.newInstance()
    }

    override fun getCurrentNavigationSection(): NavigationSection {
        return NavigationSection.DOWNLOADS
    }

    override fun setupComponent(component: ActivityComponent) {
        component.inject(this)
    }

    override fun shouldShowNavigationBar(): Boolean {
        return false
    }

    companion object {

        @JvmStatic
        fun newIntent(context: Context, route: Route?): Intent {
            // A null route gives an intent with no route extra. Otherwise the route's persistable
            // string is stored under ARGS_ROUTE_KEY.
            val intent = Intent(context, DownloadsActivity::class.java)
            route?.let {
                intent.putExtra("ARGS_ROUTE_KEY", it.persistableString)
            }
            return intent
        }
    }
}
