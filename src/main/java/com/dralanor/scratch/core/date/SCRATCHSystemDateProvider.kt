/*
 * Reads the current instant from the system clock; SCRATCHMoment.now() uses it when no provider is
 * given.
 */
package com.dralanor.scratch.core.date

import com.dralanor.scratch.kompat.datetime.KompatClock
import com.dralanor.scratch.kompat.datetime.KompatInstant

open class SCRATCHSystemDateProvider : SCRATCHDateProvider {
    override fun now(): KompatInstant {
        return KompatClock.System.now()
    }
}
