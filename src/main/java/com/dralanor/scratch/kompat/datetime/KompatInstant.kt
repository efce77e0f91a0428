package com.dralanor.scratch.kompat.datetime

import com.dralanor.scratch.kompat.kotlinx.datetime.KotlinxDateTimeUtils
import kotlinx.datetime.Instant

/**
 * A point on the UTC time line with millisecond precision. Immutable; ordered and compared by that
 * point, so instants parsed with different offsets are equal when they name the same moment.
 */
class KompatInstant private constructor(private val epochMilliseconds: Long) : Comparable<KompatInstant>, java.io.Serializable {

    fun toEpochMilliseconds(): Long = epochMilliseconds

    /**
     * @return the wall-clock date and time of this instant in the device's current time zone
     */
    fun toLocalDateTimeInSystemTimeZone(): KompatLocalDateTime = KotlinxDateTimeUtils.instantToLocalDateTime(this)

    override fun compareTo(other: KompatInstant): Int = epochMilliseconds.compareTo(other.epochMilliseconds)

    override fun equals(other: Any?): Boolean = other is KompatInstant && other.epochMilliseconds == epochMilliseconds

    override fun hashCode(): Int = epochMilliseconds.hashCode()

    /**
     * ISO-8601 in UTC, e.g. "1970-01-01T00:00:01.500Z".
     */
    override fun toString(): String = Instant.fromEpochMilliseconds(epochMilliseconds).toString()

    companion object {
        private const val serialVersionUID = 1L

        private val NUMERIC_OFFSET_WITHOUT_COLON = Regex("([+-]\\d{2})(\\d{2})$")

        @JvmStatic
        fun fromEpochMilliseconds(epochMilliseconds: Long): KompatInstant = KompatInstant(epochMilliseconds)

        /**
         * Parses an ISO-8601 date-time with a UTC designator or offset, e.g. "2020-05-01T12:30:00Z",
         * "2020-05-01T08:30:00.250-04:00" or "2020-05-01T08:30:00-0400". Digits after milliseconds
         * are dropped.
         *
         * @throws NumberFormatException if the text is not such a date-time
         */
        @JvmStatic
        fun parse(isoString: String): KompatInstant {
            val text = isoString.trim().replace(NUMERIC_OFFSET_WITHOUT_COLON, "$1:$2")
            try {
                return KompatInstant(Instant.parse(text).toEpochMilliseconds())
            } catch (e: IllegalArgumentException) {
                throw NumberFormatException("Invalid ISO-8601 instant: $isoString").apply { initCause(e) }
            }
        }
    }
}
