/*
 * Chooses the thermal service by platform version. Android 10 (API 29) and later get
 * ThermalThrottlingServiceImpl built from the context, and older versions share
 * NoThermalThrottlingService.
 */
package ca.evtara.fiberemote.thermal

import android.content.Context
import android.os.Build

import ca.evtara.fiberemote.core.device.ThermalThrottlingService

object ThermalThrottlingServiceFactory {

    @JvmStatic
    fun newThermalThrottlingService(context: Context): ThermalThrottlingService {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ThermalThrottlingServiceImpl(context)
        } else {
            NoThermalThrottlingService
        }
    }
}
