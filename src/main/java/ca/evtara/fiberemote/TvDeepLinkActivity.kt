/*
 * An activity with no visible UI that hands a pending deep link to AndroidTvDeepLinksHandler each
 * time it resumes after initialization, then finishes. Before handling the link, it posts
 * CloseEpgFromDeepLink on the bus and reports user activity to the inactivity service. The
 * handler's result decides how it exits: no internet reopens the flow in
 * TvDeepLinkNoInternetActivity, an invalid route shows a warning toast, and success or not handled
 * simply finishes. Each new intent replaces the activity's intent and is passed to the handler
 * once injection has run.
 */
package ca.evtara.fiberemote

import android.content.Intent

import ca.evtara.fiberemote.core.CoreLocalizedStrings
import ca.evtara.fiberemote.core.inactivity.InactivityService
import ca.evtara.fiberemote.core.media.player.MediaPlayer
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.toast.Toast
import ca.evtara.fiberemote.core.toast.Toaster
import ca.evtara.fiberemote.core.toast.impl.CoreLocalizedStringToastImpl
import ca.evtara.fiberemote.injection.component.ActivityTvComponent
import ca.evtara.fiberemote.tv.BaseTvActivity
import ca.evtara.fiberemote.tv.deeplink.TvDeepLinkNoInternetActivity
import ca.evtara.fiberemote.tv.deeplink.handlers.AndroidTvDeepLinksHandler
import ca.evtara.fiberemote.tv.deeplink.handlers.TvDeepLinkHandler
import ca.evtara.fiberemote.tv.guide.CloseEpgFromDeepLink
import ca.virginmobile.tv.android.R

import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.squareup.otto.Bus

import javax.inject.Inject

open class TvDeepLinkActivity : BaseTvActivity() {
    @Inject
    lateinit var bus: Bus

    @Inject
    lateinit var navigationService: NavigationService

    @Inject
    lateinit var toaster: Toaster

    @Inject
    lateinit var inactivityService: InactivityService

    @Inject
    lateinit var mediaPlayer: MediaPlayer

    @Inject
    lateinit var androidTvDeepLinksHandler: AndroidTvDeepLinksHandler

    override fun getContentLayout(): Int = R.layout.activity_tv_deep_link

    override fun setupComponent(component: ActivityTvComponent) {
        // Fills the @Inject fields. Until this runs, reading any lateinit field throws, which is
        // why onNewIntent checks first.
        component.inject(this)
    }

    override fun showContent(subscriptionManager: SCRATCHSubscriptionManager) {
        // Do nothing - no UI to show
    }

    override fun onInitializedResume(subscriptionManager: SCRATCHSubscriptionManager) {
        super.onInitializedResume(subscriptionManager)
        bus.post(CloseEpgFromDeepLink())
        inactivityService.onUserActivity()
        // The subscription is tied to subscriptionManager. A result not named in the branches
        // below matches nothing, so the activity stays open.
        androidTvDeepLinksHandler
                .handlePendingDeepLink(subscriptionManager, mediaPlayer, navigationService)
                .subscribe { _, result ->
                    when {
                        result == TvDeepLinkHandler.HandlingResult.ERROR_NO_INTERNET -> {
                            finish()
                            // The current intent is stored as a URI string (flags 0) under
                            // EXTRA_RESTART_INTENT, so the deep link is carried over to the
                            // no-internet screen.
                            startActivity(Intent(this@TvDeepLinkActivity, TvDeepLinkNoInternetActivity::class.java).apply {
                                putExtra("EXTRA_RESTART_INTENT", intent.toUri(0))
                            })
                        }
                        result == TvDeepLinkHandler.HandlingResult.ERROR_INVALID_ROUTE -> {
                            toaster.make(CoreLocalizedStringToastImpl(CoreLocalizedStrings.ERROR_PLAYABLE_ROUTE_NOT_FOUND, Toast.Style.WARNING))
                            finish()
                        }
                        result == TvDeepLinkHandler.HandlingResult.SUCCESS || result == TvDeepLinkHandler.HandlingResult.NOT_HANDLED -> {
                            finish()
                            // Setting the intent to null discards the deep link the activity
                            // holds. The two error branches keep it.
                            intent = null
                        }
                    }
                }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        // An intent that arrives before injection is only stored through setIntent and is not
        // forwarded to the handler.
        if (this::androidTvDeepLinksHandler.isInitialized) {
            androidTvDeepLinksHandler.deepLinkReceived(intent)
        }
    }
}
