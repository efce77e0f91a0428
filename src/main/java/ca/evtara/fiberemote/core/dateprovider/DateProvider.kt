/*
 * Marks the app's date provider type on the SCRATCH date contract.
 */
package ca.evtara.fiberemote.core.dateprovider

import com.dralanor.scratch.core.date.SCRATCHDateProvider

interface DateProvider : SCRATCHDateProvider
