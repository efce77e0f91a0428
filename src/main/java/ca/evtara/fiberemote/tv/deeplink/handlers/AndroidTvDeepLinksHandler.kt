/*
 * Picks the first TvDeepLinkHandler that accepts an incoming intent and later runs that handler's
 * pending link. deepLinkReceived must come first: it rewrites "intent"-scheme URIs, offers the
 * result to each handler in list order and stores the one that accepts it in currentHandler.
 * handlePendingDeepLink then lets that handler prepare the media player, runs the link, keeps the
 * first result and clears the pending link. With no stored handler it emits NOT_HANDLED.
 */
package ca.evtara.fiberemote.tv.deeplink.handlers

import android.content.Intent

import ca.evtara.fiberemote.core.media.player.MediaPlayer
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.route.RouteUtil

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.operation.SCRATCHNoContent

class AndroidTvDeepLinksHandler(private val handlers: List<TvDeepLinkHandler<*>>) {
    /**
     * A null or rejected intent leaves the previous value in place, so deepLinkReceived can still
     * return true. A null value means no handler accepted the last intent.
     */
    private var currentHandler: TvDeepLinkHandler<*>? = null

    fun deepLinkReceived(intent: Intent?): Boolean {
        extractIntent(intent)?.let { extractedIntent ->
            // The first handler accepting the deep link wins; the ones tried before it drop their pending link
            currentHandler = handlers.firstOrNull {
                // firstOrNull stops at the accepting handler, so handlers after it are not asked
                // and keep any pending link.
                val deepLinkReceived = it.deepLinkReceived(extractedIntent)
                if (!deepLinkReceived) {
                    it.clearPendingDeepLink()
                }
                deepLinkReceived
            }
        }
        return hasHandler()
    }

    fun handlePendingDeepLink(subscriptionManager: SCRATCHSubscriptionManager, mediaPlayer: MediaPlayer, navigationService: NavigationService): SCRATCHObservable<TvDeepLinkHandler.HandlingResult> {
        return if (hasHandler()) {
            // first() ends the chain after one result, doOnEvent clears the pending link, and
            // share() lets several subscribers reuse a single run.
            handleMediaPlayer(mediaPlayer)
                .switchMap { handlePendingDeepLinkInternally(subscriptionManager, navigationService) }
                .first()
                .doOnEvent { clearPendingDeepLink() }
                .share()
        } else {
            SCRATCHObservables.just(TvDeepLinkHandler.HandlingResult.NOT_HANDLED)
        }
    }

    private fun extractIntent(intent: Intent?): Intent? {
        return intent?.apply {
            if (scheme == "intent") {
                if (data?.host == RouteUtil.getSchemeTv()) {
                    val builder = data!!.buildUpon().scheme(RouteUtil.getSchemeTv())
                    builder.authority(data!!.pathSegments.firstOrNull()).path(null).fragment(null)
                    data!!.pathSegments.drop(1).forEach { pathSegment ->
                        builder.appendPath(pathSegment)
                    }
                    data = builder.build()
                } else {
                    return null
                }
            }
        }
    }

    private fun handleMediaPlayer(player: MediaPlayer): SCRATCHObservable<SCRATCHNoContent> {
        // With no handler, the player step emits no-content at once.
        return currentHandler?.handleMediaPlayer(player) ?: SCRATCHObservables.justNoContent()
    }

    private fun handlePendingDeepLinkInternally(manager: SCRATCHSubscriptionManager, service: NavigationService): SCRATCHObservable<TvDeepLinkHandler.HandlingResult> {
        // SUCCESS is the fallback when no handler is stored.
        return currentHandler?.handlePendingDeepLinkInternally(manager, service) ?: SCRATCHObservables.just(TvDeepLinkHandler.HandlingResult.SUCCESS)
    }

    private fun clearPendingDeepLink() {
        currentHandler?.clearPendingDeepLink()
    }

    private fun hasHandler(): Boolean {
        return currentHandler != null
    }
}
