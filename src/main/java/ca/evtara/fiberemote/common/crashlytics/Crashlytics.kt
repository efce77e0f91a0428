/*
 * Forwards crash-reporting calls to the CrashKiOS Crashlytics functions, so callers report through
 * this one object.
 */
package ca.evtara.fiberemote.common.crashlytics

import co.touchlab.crashkios.crashlytics.CrashlyticsKotlin
import co.touchlab.crashkios.crashlytics.enableCrashlytics

object Crashlytics {

    fun enable() {
        enableCrashlytics()
    }

    fun setUserId(identifier: String) {
        CrashlyticsKotlin.setUserId(identifier)
    }

    fun setCustomKey(key: String, value: Any?) {
        // A null value is recorded as an empty string.
        CrashlyticsKotlin.setCustomValue(key, value ?: "")
    }

    fun log(message: String) {
        CrashlyticsKotlin.logMessage(message)
    }

    fun recordException(throwable: Throwable) {
        CrashlyticsKotlin.sendHandledException(throwable)
    }
}
