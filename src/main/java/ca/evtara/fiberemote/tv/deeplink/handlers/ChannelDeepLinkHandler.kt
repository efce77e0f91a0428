package ca.evtara.fiberemote.tv.deeplink.handlers

import android.content.Intent
import ca.evtara.fiberemote.core.epg.EpgChannel
import ca.evtara.fiberemote.core.epg.EpgService
import ca.evtara.fiberemote.core.navigation.NavigationService
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager
import com.dralanor.scratch.core.filter.SCRATCHFilters
import com.dralanor.scratch.core.operation.SCRATCHError

/**
 * Handles deep links whose route names a channel by its call sign, as in
 * `watchOnDevice/channel/<callSign>`. The call sign is resolved to the best EPG channel and the
 * subclass builds the route that is finally navigated to.
 */
abstract class ChannelDeepLinkHandler(
    private val epgService: EpgService,
    private val hasConnectivity: SCRATCHObservable<Boolean>,
    mediaPlayerPresenter: SCRATCHObservable<MediaPlayerPresenter>
) : TvDeepLinkHandler<String>(mediaPlayerPresenter) {

    /**
     * @param route the received route, without its scheme
     * @return whether this handler takes the route
     */
    protected abstract fun isSupportedIntent(route: String): Boolean

    /**
     * @return the route to navigate to once the channel of [route] is known
     */
    protected abstract fun mapToFinalRoute(epgChannel: EpgChannel, route: String): SCRATCHObservable<SCRATCHStateData<String>>

    override fun deepLinkReceived(intent: Intent?): Boolean {
        val urlString = intent?.data?.toString()
        val route = if (urlString != null && RouteUtil.isRouteTv(urlString)) RouteUtil.stripSchemeTv(urlString) else ""
        return if (route.isNotBlank() && isSupportedIntent(route) && callSignOf(route) != null) {
            deepLinkData.notifyEvent(SCRATCHStateData.createSuccess(route))
            true
        } else {
            clearPendingDeepLink()
            false
        }
    }

    override fun handlePendingDeepLinkInternally(
        subscriptionManager: SCRATCHSubscriptionManager,
        navigationService: NavigationService
    ): SCRATCHObservable<HandlingResult> {
        // Connectivity is sampled once: offline, nothing is resolved or navigated.
        return hasConnectivity.first().switchMap { hasInternet ->
            if (!hasInternet) {
                SCRATCHObservables.just(HandlingResult.ERROR_NO_INTERNET)
            } else {
                deepLinkData.first().switchMap { data ->
                    val route = data.data
                    if (data.isSuccess() && route != null) {
                        resolveRoute(route).switchMap { finalRoute ->
                            if (finalRoute.isSuccess() && finalRoute.data != null) {
                                navigationService.navigateToRoute(finalRoute.data)
                                    .map { navigated -> if (navigated) HandlingResult.SUCCESS else HandlingResult.NOT_HANDLED }
                            } else {
                                SCRATCHObservables.just(HandlingResult.ERROR_INVALID_ROUTE)
                            }
                        }
                    } else {
                        SCRATCHObservables.just(HandlingResult.NOT_HANDLED)
                    }
                }
            }
        }
    }

    /**
     * Finds the channels of the route's call sign and maps the best one to the final route. An
     * unknown call sign, or a failed lookup, gives an error state.
     */
    private fun resolveRoute(route: String): SCRATCHObservable<SCRATCHStateData<String>> {
        val callSign = callSignOf(route) ?: return SCRATCHObservables.just(SCRATCHStateData.createWithError<String>(unknownChannelError(route), null))
        return epgService.getChannelsByCallSigns(listOf(callSign))
            .filter(SCRATCHFilters.isNotPending())
            .first()
            .switchMap { channels ->
                val candidates = channels.data.orEmpty()
                val bestChannel = if (channels.hasErrors() || candidates.isEmpty()) null else epgService.getBestChannel(candidates, RouteUtil.isWatchOnDeviceRoute(route))
                if (bestChannel == null) {
                    SCRATCHObservables.just(SCRATCHStateData.createWithError<String>(unknownChannelError(route), null))
                } else {
                    mapToFinalRoute(bestChannel, route)
                        .filter(SCRATCHFilters.isNotPending())
                        .first()
                }
            }
    }

    /**
     * @return [route] with the segment that follows "channel" replaced by the id of [epgChannel]
     */
    protected fun replaceChannelInRoute(route: String, epgChannel: EpgChannel): String {
        val parsedRoute = Route(route)
        val segments = parsedRoute.pathSegments.toMutableList()
        val channelIndex = segments.indexOfFirst { "channel".equals(it, ignoreCase = true) }
        if (channelIndex >= 0 && channelIndex + 1 < segments.size) {
            segments[channelIndex + 1] = epgChannel.id
        }
        return Route(segments, parsedRoute.params).persistableString
    }

    private fun callSignOf(route: String): String? = Route(route).getPathSegmentAfter("channel")?.takeIf { it.isNotBlank() }

    private fun unknownChannelError(route: String) = SCRATCHError(-1, "No channel found for the deep link route $route")
}
