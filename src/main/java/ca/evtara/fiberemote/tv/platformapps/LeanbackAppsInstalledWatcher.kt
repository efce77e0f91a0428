/*
 * Declares one observable that signals when the installed app list may be stale.
 */
package ca.evtara.fiberemote.tv.platformapps

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.operation.SCRATCHNoContent

interface LeanbackAppsInstalledWatcher {
    fun lastListInvalidated(): SCRATCHObservable<SCRATCHNoContent>
}
