/*
 * Handles channel deep links for EPG routes. It accepts a route only when RouteUtil reports it as
 * an EPG route. It builds the final route by putting the resolved channel into the original route
 * string. The remaining work is left to ChannelDeepLinkHandler, which receives the EPG service,
 * the connectivity stream and the player presenter.
 */
package ca.evtara.fiberemote.tv.deeplink.handlers

import ca.evtara.fiberemote.core.epg.EpgChannel
import ca.evtara.fiberemote.core.epg.EpgService
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHStateData

class EpgDeepLinkHandler(
    hasConnectivity: SCRATCHObservable<Boolean>,
    epgService: EpgService,
    mediaPlayerPresenter: SCRATCHObservable<MediaPlayerPresenter>
) : ChannelDeepLinkHandler(epgService,
    hasConnectivity, mediaPlayerPresenter) {

    override fun isSupportedIntent(route: String): Boolean {
        return RouteUtil.isEpgRoute(Route(route))
    }

    /**
     * The result is emitted at once and is always a success, so this step never fails or waits.
     */
    override fun mapToFinalRoute(epgChannel: EpgChannel, route: String): SCRATCHObservable<SCRATCHStateData<String>> =
        SCRATCHObservables.just(SCRATCHStateData.createSuccess(replaceChannelInRoute(route, epgChannel)))
}
