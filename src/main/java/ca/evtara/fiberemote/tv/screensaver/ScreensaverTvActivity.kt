/*
 * Runs the full-screen screensaver. It marks ScreensaverManager as starting while the activity is
 * created, then as shown once content appears, and clears both flags when the activity is
 * destroyed. Its content is a ScreensaverTvFragment built from a view model made by the injected
 * factory. The activity finishes itself the first time InactivityService reports ACTIVE. That
 * subscription is bound to the subscription manager passed to showContent.
 */
package ca.evtara.fiberemote.tv.screensaver

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent

import ca.evtara.fiberemote.core.clean.viewmodels.factories.ViewModelControllerFactory
import ca.evtara.fiberemote.core.inactivity.InactivityService
import ca.evtara.fiberemote.core.inactivity.UserActivityState
import ca.evtara.fiberemote.core.screensaver.ScreensaverManager
import ca.evtara.fiberemote.injection.component.ActivityTvComponent
import ca.evtara.fiberemote.tv.BaseTvActivity

import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.filter.SCRATCHFilters

import ca.virginmobile.tv.android.R

import javax.inject.Inject

class ScreensaverTvActivity : BaseTvActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelControllerFactory

    @Inject
    lateinit var screensaverManager: ScreensaverManager

    @Inject
    lateinit var inactivityService: InactivityService

    override fun onCreate(savedInstanceState: Bundle?, subscriptionManager: SCRATCHSubscriptionManager) {
        // The isInitialized check keeps this from reading the lateinit field before injection has
        // assigned it, which would throw UninitializedPropertyAccessException.
        if (::screensaverManager.isInitialized) {
            screensaverManager.setStarting(true)
        }
        super.onCreate(savedInstanceState, subscriptionManager)
    }

    override fun showContent(subscriptionManager: SCRATCHSubscriptionManager) {
        // Shown is set before starting is cleared, so there is no moment, while the screen is up,
        // when the manager sees both flags false.
        screensaverManager.setShown(true)
        screensaverManager.setStarting(false)

        // Close the screensaver as soon as the user becomes active again
        inactivityService.state()
            .filter(SCRATCHFilters.isEqualTo(UserActivityState.ACTIVE))
            .first()
            .subscribe(subscriptionManager, SCRATCHConsumer {
                // first() passes on at most one matching value, so finish is called once per
                // showing, however often the state changes afterwards.
                finish()
            })

        // Using replace rather than add means any fragment already in the container, such as one
        // re-created without a view model, is swapped for one that has one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.content_fragment_container, ScreensaverTvFragment.newInstance(viewModelFactory.createScreensaverViewModel()))
            .commit()

        showContent()
    }

    override fun onDestroy() {
        // Both flags are cleared so the manager no longer reports the screensaver as visible or
        // pending once this activity is gone.
        if (::screensaverManager.isInitialized) {
            screensaverManager.setShown(false)
            screensaverManager.setStarting(false)
        }

        super.onDestroy()
    }

    /**
     * Consumes every key press.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return true
    }

    override fun setupComponent(activityComponent: ActivityTvComponent) = activityComponent.inject(this)

    companion object {
        // JvmStatic lets Java callers write ScreensaverTvActivity.newIntent(context) without going
        // through Companion.
        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, ScreensaverTvActivity::class.java)
    }
}
