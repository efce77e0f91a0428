/*
 * Exception thrown to crash the application on purpose for testing.
 */
package ca.evtara.fiberemote.common.debug

class TriggerTestCrashException : Exception("User asked for the application to crash")
