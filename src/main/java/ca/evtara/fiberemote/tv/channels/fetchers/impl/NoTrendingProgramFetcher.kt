/*
 * Trending fetcher with nothing to offer: fetch wraps an empty list in SCRATCHObservables.just, so
 * consumers receive an empty item list instead of null.
 */
package ca.evtara.fiberemote.tv.channels.fetchers.impl

import ca.evtara.fiberemote.tv.channels.BasePreviewChannelItem
import ca.evtara.fiberemote.tv.channels.fetchers.TrendingProgramFetcher
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables

class NoTrendingProgramFetcher: TrendingProgramFetcher {

    override fun fetch(): SCRATCHObservable<List<BasePreviewChannelItem>> {
        return SCRATCHObservables.just(emptyList())
    }

}
