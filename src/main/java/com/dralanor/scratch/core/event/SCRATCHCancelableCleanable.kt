package com.dralanor.scratch.core.event

/**
 * Lets a holder poll whether a cancelable's resources can be released.
 */
interface SCRATCHCancelableCleanable {
    /**
     * Check if the execution context of this cancelable is complete
     * and the resources are ready to be collected by the GC
     */
    val isReadyToClean: Boolean
}
