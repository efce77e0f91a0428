package com.dralanor.scratch.kompat.kotlinx.datetime

import com.dralanor.scratch.kompat.datetime.KompatInstant
import com.dralanor.scratch.kompat.datetime.KompatLocalDateTime
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

object KotlinxDateTimeUtils {
    /**
     * @return the wall-clock date and time of [instant] in the device's current time zone
     */
    @JvmStatic
    fun instantToLocalDateTime(instant: KompatInstant): KompatLocalDateTime {
        return KompatLocalDateTime(Instant.fromEpochMilliseconds(instant.toEpochMilliseconds()).toLocalDateTime(TimeZone.currentSystemDefault()))
    }
}
