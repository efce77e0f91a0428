package com.dralanor.scratch.kompat.datetime

/**
 * A date and wall-clock time without a time zone.
 */
typealias KompatLocalDateTime = kotlinx.datetime.LocalDateTime
