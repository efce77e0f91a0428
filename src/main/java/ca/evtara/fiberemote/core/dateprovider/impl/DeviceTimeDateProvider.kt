/*
 * Supplies dates from the SCRATCH system provider as the app's DateProvider.
 */
package ca.evtara.fiberemote.core.dateprovider.impl

import ca.evtara.fiberemote.core.dateprovider.DateProvider

import com.dralanor.scratch.core.date.SCRATCHSystemDateProvider

class DeviceTimeDateProvider : SCRATCHSystemDateProvider(), DateProvider
