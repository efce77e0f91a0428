/*
 * Forwards log calls to one replaceable SCRATCHLoggerService held in a static field; while no
 * service is set, or after it is set to null, every call is dropped without effect.
 */
package com.dralanor.scratch.core.logging

object SCRATCHLogger {
    private var serviceInstance: SCRATCHLoggerService? = null

    @JvmStatic
    fun log(
        level: SCRATCHLogLevel,
        message: String?,
    ) {
        // This short form always sends the fixed tag "TAG".
        serviceInstance?.log(level, "TAG", message)
    }

    @JvmStatic
    fun log(
        level: SCRATCHLogLevel,
        tag: String?,
        message: String?,
        exception: Throwable?,
    ) {
        serviceInstance?.log(level, tag, message, exception)
    }

    @JvmStatic
    fun e(
        tag: String?,
        message: String?,
        exception: Throwable?,
    ) {
        // e is shorthand that fixes the level to ERROR.
        this.log(SCRATCHLogLevel.ERROR, tag, message, exception)
    }

    @JvmStatic
    fun setLoggerService(service: SCRATCHLoggerService?) {
        serviceInstance = service
    }
}
