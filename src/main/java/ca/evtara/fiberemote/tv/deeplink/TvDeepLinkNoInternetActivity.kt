/*
 * Shows the fragment for a deep link that has to wait for internet, handing it the string stored
 * under "EXTRA_RESTART_INTENT" in the launching intent. On first display and on each later intent,
 * the content container is replaced with a fresh TvDeepLinkNoInternetFragment built from that
 * string.
 */
package ca.evtara.fiberemote.tv.deeplink

import android.content.Intent

import ca.evtara.fiberemote.injection.component.ActivityTvComponent
import ca.evtara.fiberemote.tv.BaseTvActivity
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class TvDeepLinkNoInternetActivity : BaseTvActivity() {

    override fun setupComponent(component: ActivityTvComponent) {
        component.inject(this)
    }

    override fun showContent(subscriptionManager: SCRATCHSubscriptionManager) {
        // The !! makes the activity throw if it was started without the extra.
        val initialIntent = intent.getStringExtra("EXTRA_RESTART_INTENT")!!
        showFragment(initialIntent)
        showContent()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new intent replaces the fragment so the latest string is shown; a null intent changes
        // nothing.
        intent?.let { showFragment(it.getStringExtra("EXTRA_RESTART_INTENT")!!) }
    }

    private fun showFragment(initialIntent: String) {
        // commitAllowingStateLoss lets the replace run even after state was saved, though such a
        // change can be lost if the activity is restored.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_fragment_container, TvDeepLinkNoInternetFragment.newInstance(initialIntent))
            .commitAllowingStateLoss()
    }

    companion object
}
