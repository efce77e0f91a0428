package ca.evtara.fiberemote.common.debug

/**
 * Debug helper that crashes the application on demand
 */
object StackTraceDebugHelper {
    /**
     * JvmStatic lets Java callers invoke this without going through INSTANCE.
     */
    @JvmStatic
    fun triggerTestCrash() {
        throw TriggerTestCrashException()
    }
}
