/*
 * Hosts the watchlist screen by injecting itself, reporting the watchlist navigation section and
 * supplying a new WatchlistFragment as its content. newIntent builds the explicit intent that
 * opens it.
 */
package ca.evtara.fiberemote.watchlist

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import ca.evtara.fiberemote.core.navigation.NavigationSection
import ca.evtara.fiberemote.injection.component.ActivityComponent
import ca.evtara.fiberemote.main.BaseFibeActivity

class WatchlistActivity : BaseFibeActivity() {

    override fun setupComponent(component: ActivityComponent) = component.inject(this)

    override fun getCurrentNavigationSection(): NavigationSection = NavigationSection.WATCHLIST

    override fun getContentFragment(): Fragment = WatchlistFragment()

    companion object {
        // Lets Java callers write WatchlistActivity.newIntent without going through Companion.
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, WatchlistActivity::class.java)
        }
    }
}
