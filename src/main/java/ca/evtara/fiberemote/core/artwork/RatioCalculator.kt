/*
 * Describes a width-to-height aspect ratio that can derive widths.
 */
package ca.evtara.fiberemote.core.artwork

interface RatioCalculator {
    val width: Int
    val height: Int
    val ratio: Double

    fun calculateWidth(sourceWidth: Int): Int
}
