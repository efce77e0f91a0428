package ca.evtara.fiberemote

import com.dralanor.scratch.core.event.SCRATCHObservable

/**
 * Service that determines if a mobile application is in an interactive state or not.
 */
interface InteractiveStateService {
    /**
     * In LegacyMobileApplicationState this value only changes the result when isTv is true.
     */
    fun isInteractiveObservable(): SCRATCHObservable<Boolean>
}
