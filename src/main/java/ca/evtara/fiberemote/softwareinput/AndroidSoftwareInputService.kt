/*
 * Tracks whether the software input is open in a behavior subject that starts at false.
 * setIsOpened pushes new states into it, and isOpened hands the same subject to observers.
 */
package ca.evtara.fiberemote.softwareinput

import ca.evtara.fiberemote.core.softwareinput.SoftwareInputService

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject
import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables

class AndroidSoftwareInputService : SoftwareInputService {

    private val isOpenedObservable: SCRATCHBehaviorSubject<Boolean> = SCRATCHObservables.behaviorSubject(false)

    fun setIsOpened(isOpened: Boolean) {
        // Only changes are emitted, so calling this with true twice in a row notifies observers
        // once.
        isOpenedObservable.notifyEventIfChanged(isOpened)
    }

    override fun isOpened(): SCRATCHObservable<Boolean> {
        return isOpenedObservable
    }

}
