/*
 * ThermalThrottlingService that reports no thermal status: every call to thermalStatus returns the
 * one observable built once by SCRATCHObservables.empty.
 */
package ca.evtara.fiberemote.thermal

import ca.evtara.fiberemote.core.device.ThermalThrottlingService

import com.dralanor.scratch.core.event.SCRATCHObservable
import com.dralanor.scratch.core.event.SCRATCHObservables
import com.dralanor.scratch.core.event.SCRATCHOptional

object NoThermalThrottlingService : ThermalThrottlingService {
    private val empty: SCRATCHObservable<SCRATCHOptional<ThermalThrottlingService.ThermalStatus>> = SCRATCHObservables.empty<SCRATCHOptional<ThermalThrottlingService.ThermalStatus>>()

    override fun thermalStatus() = empty
}
