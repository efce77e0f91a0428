/*
 * Sets the contract for sources that emit lists of preview-channel items through an observable.
 */
package ca.evtara.fiberemote.tv.channels.fetchers

import ca.evtara.fiberemote.tv.channels.BasePreviewChannelItem
import com.dralanor.scratch.core.event.SCRATCHObservable

interface ProgramFetcher {
    fun fetch(): SCRATCHObservable<List<BasePreviewChannelItem>>
}
