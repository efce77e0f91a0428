/*
 * Computes an aspect ratio from a fixed width and height.
 */
package ca.evtara.fiberemote.core.artwork.impl

import ca.evtara.fiberemote.core.artwork.RatioCalculator

class RatioCalculatorImpl(override val width: Int, override val height: Int) : RatioCalculator {

    override val ratio: Double
        get() = width.toDouble() / height

    override fun calculateWidth(sourceWidth: Int): Int {
        // Multiplies before integer division and truncates, so 100 at 16:9 gives 1600 / 9 = 177; a
        // zero height throws.
        return (sourceWidth * width ) / height
    }

}
