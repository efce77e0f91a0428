/*
 * Turns a watch-on-device deep link that names a channel into the route that should finally be
 * opened for an already resolved channel. If the channel is subscribed and playable on this
 * device, the incoming route is kept, with the channel put in through replaceChannelInRoute.
 * Otherwise it fetches the schedule item airing at the current time and opens that item's card. If
 * that fetch fails or finds nothing, it opens the channel card instead.
 */
package ca.evtara.fiberemote.tv.deeplink.handlers

import ca.evtara.fiberemote.core.dateprovider.DateProvider
import ca.evtara.fiberemote.core.epg.EpgChannel
import ca.evtara.fiberemote.core.epg.EpgScheduleItem
import ca.evtara.fiberemote.core.epg.EpgService
import ca.evtara.fiberemote.core.playback.availability.PlaybackAvailabilityService
import ca.evtara.fiberemote.core.route.Route
import ca.evtara.fiberemote.core.route.RouteUtil
import ca.evtara.fiberemote.mediaplayer.MediaPlayerPresenter
import com.dralanor.scratch.core.SCRATCHCollectionUtils
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHStateData
import com.dralanor.scratch.core.filter.SCRATCHFilters

class LiveDeepLinkHandler(
    hasConnectivity: SCRATCHObservable<Boolean>,
    private val dateProvider: DateProvider,
    epgService: EpgService,
    private val playbackAvailabilityService: PlaybackAvailabilityService,
    mediaPlayerPresenter: SCRATCHObservable<MediaPlayerPresenter>
) : ChannelDeepLinkHandler(epgService, hasConnectivity, mediaPlayerPresenter) {

    override fun isSupportedIntent(route: String): Boolean {
        // Pathsegments.contains compares whole segments, so only a segment exactly equal to
        // "channel" matches; a segment such as "channels" would not.
        return RouteUtil.isWatchOnDeviceRoute(route) && Route(route).pathSegments.contains("channel")
    }

    override fun mapToFinalRoute(epgChannel: EpgChannel, route: String): SCRATCHObservable<SCRATCHStateData<String>> {
        // Both checks must pass; because of short-circuit evaluation, availability is not queried
        // for an unsubscribed channel, which always goes to the card branch.
        val finalRoute = if (epgChannel.isSubscribed && playbackAvailabilityService.isCurrentlyPlayableOnDevice(epgChannel)) {
            SCRATCHObservables.just(SCRATCHStateData.createSuccess(replaceChannelInRoute(route, epgChannel)))
        }
        else {
            // Not playable here: open the card of the current schedule item, or the channel card as a fallback
            fetchCurrentlyPlayingSchedule(epgChannel)
                .filter(SCRATCHFilters.isNotPending())
                .first()
                .map { scheduleItems: SCRATCHStateData<List<EpgScheduleItem>> ->

                    val schedules = SCRATCHCollectionUtils.nullSafe(scheduleItems.data)
                    // The pending filter and first() above make this run once, on the first
                    // settled fetch result. Both an error and an empty list fall back to the
                    // channel card, and both branches report success, so this mapping never passes
                    // an error on to the caller.
                    if (scheduleItems.hasErrors() || schedules.isEmpty()) {
                        SCRATCHStateData.createSuccess(RouteUtil.createChannelCardRoute(epgChannel.id, false ))
                    } else {
                        // Only the first item is used, since the fetch is anchored at the current
                        // time.
                        val currentlyPlayingSchedule = schedules.first()
                        SCRATCHStateData.createSuccess(createScheduleItemCardRoute(currentlyPlayingSchedule))
                    }
                }
        }
        return finalRoute
    }

    private fun fetchCurrentlyPlayingSchedule(channel: EpgChannel): SCRATCHObservable<SCRATCHStateData<List<EpgScheduleItem>>> {
        // The time is read when this is called, which is when mapToFinalRoute runs, not when the
        // link arrived.
        return channel.createANewFetchEpgScheduleItemObservable(dateProvider.now(), 1)
    }

    /**
     * Copies the schedule item's fields into a card route; the last argument is fixed to false, as
     * in the channel card fallback.
     */
    internal fun createScheduleItemCardRoute(currentlyPlayingSchedule: EpgScheduleItem): String {
        return RouteUtil.createScheduleItemCardRoute(
            currentlyPlayingSchedule.programId,
            currentlyPlayingSchedule.channelId,
            currentlyPlayingSchedule.startDate,
            currentlyPlayingSchedule.durationInMinutes,
            currentlyPlayingSchedule.isNew,
            currentlyPlayingSchedule.showType,
            currentlyPlayingSchedule.title,
            currentlyPlayingSchedule.ratingIdentifier,
            currentlyPlayingSchedule.ppvData,
            false
        )
    }
}
