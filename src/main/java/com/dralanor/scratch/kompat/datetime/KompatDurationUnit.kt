package com.dralanor.scratch.kompat.datetime

import kotlin.time.DurationUnit

/**
 * Time units, each tied to the [DurationUnit] that measures it.
 */
enum class KompatDurationUnit(val unit: DurationUnit) {
    NANOSECONDS(DurationUnit.NANOSECONDS),
    MICROSECONDS(DurationUnit.MICROSECONDS),
    MILLISECONDS(DurationUnit.MILLISECONDS),
    SECONDS(DurationUnit.SECONDS),
    MINUTES(DurationUnit.MINUTES),
    HOURS(DurationUnit.HOURS),
    DAYS(DurationUnit.DAYS),
}
