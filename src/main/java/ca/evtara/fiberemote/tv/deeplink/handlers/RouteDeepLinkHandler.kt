/*
 * Accepts intents whose data URI is a TV route that the navigation service can navigate to, and
 * stores the route without its scheme as the pending deep link. Missing or unsupported routes
 * clear it instead. When the link is handled, it checks connectivity once, reads the stored route
 * once, navigates to it, and turns the outcome into a handling result.
 */
package ca.evtara.fiberemote.tv.deeplink.handlers

import android.content.Intent
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager

class RouteDeepLinkHandler(private val hasConnectivity: SCRATCHObservable<Boolean>, private val navigationService: NavigationService, mediaPlayerPresenter: SCRATCHObservable<MediaPlayerPresenter>) : TvDeepLinkHandler<String>(mediaPlayerPresenter) {

    override fun deepLinkReceived(intent: Intent?): Boolean {
        val urlString = intent?.data?.toString()
        // A missing or non-TV URL becomes an empty string, which the blank check below rejects
        // before the navigation service is asked.
        val route = if (urlString != null && RouteUtil.isRouteTv(urlString)) RouteUtil.stripSchemeTv(urlString) else ""
        return if (route.isNotBlank() && isRouteNavigationSupported(route)) {
            deepLinkData.notifyEvent(SCRATCHStateData.createSuccess(route))
            true
        }
        else {
            clearPendingDeepLink()
            false
        }
    }

    /**
     * Uses the constructor's navigationService, not the one passed to
     * handlePendingDeepLinkInternally.
     */
    private fun isRouteNavigationSupported(route: String): Boolean {
        return navigationService.supportNavigateToRoute(route)
    }

    override fun handlePendingDeepLinkInternally(subscriptionManager: SCRATCHSubscriptionManager, navigationService: NavigationService): SCRATCHObservable<HandlingResult> {
        // first() takes only the current connectivity value. When it is false, the result is
        // ERROR_NO_INTERNET and the stored route is never read.
        return hasConnectivity.first().switchMap { hasInternet ->
            if (hasInternet) {
                deepLinkData.first().switchMap { route ->
                    if (route.isSuccess()) {
                        // Here navigationService is the method parameter, which shadows the field;
                        // a true result becomes SUCCESS and false becomes NOT_HANDLED.
                        navigationService.navigateToRoute(route.data).map { operationResult -> if (operationResult) HandlingResult.SUCCESS else HandlingResult.NOT_HANDLED }
                    }
                    else {
                        // A stored state that is not a success is reported as not handled, without
                        // trying to navigate.
                        SCRATCHObservables.just(HandlingResult.NOT_HANDLED)
                    }
                }
            }
            else {
                SCRATCHObservables.just(HandlingResult.ERROR_NO_INTERNET)
            }
        }
    }
}
