// Stand-in for the CrashKiOS Crashlytics bridge (co.touchlab.crashkios:crashlytics-android), which
// the Maven repository used here does not serve. Only the calls the app makes are present; they
// forward to Firebase Crashlytics once enableCrashlytics() has run, and do nothing before that.
package co.touchlab.crashkios.crashlytics

import com.google.firebase.crashlytics.FirebaseCrashlytics

object CrashlyticsKotlin {
    @Volatile
    internal var enabled = false

    private inline fun withCrashlytics(block: FirebaseCrashlytics.() -> Unit) {
        if (enabled) {
            FirebaseCrashlytics.getInstance().block()
        }
    }

    fun logMessage(message: String) = withCrashlytics { this.log(message) }

    fun sendHandledException(throwable: Throwable) = withCrashlytics { this.recordException(throwable) }

    /**
     * Recorded as the value's string form.
     */
    fun setCustomValue(key: String, value: Any) = withCrashlytics { this.setCustomKey(key, value.toString()) }

    fun setUserId(identifier: String) = withCrashlytics { this.setUserId(identifier) }
}

/**
 * Starts forwarding [CrashlyticsKotlin] calls to Firebase Crashlytics.
 */
fun enableCrashlytics() {
    CrashlyticsKotlin.enabled = true
}
