package com.dralanor.scratch.kompat.datetime

/**
 * Source of the current instant.
 */
interface KompatClock {
    fun now(): KompatInstant

    /**
     * The device clock (milliseconds since the epoch as the system reports them).
     */
    object System : KompatClock {
        override fun now(): KompatInstant = KompatInstant.fromEpochMilliseconds(java.lang.System.currentTimeMillis())
    }
}
