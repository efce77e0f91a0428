package com.dralanor.scratch.kompat.collection

import kotlin.random.Random

object KompatCollectionUtils {
    /**
     * Shuffles [array] in place; the same seed and contents always give the same order.
     *
     * @return the same array
     */
    @JvmStatic
    fun <T> shuffleListWithSeed(array: Array<T>, seed: Int): Array<T> {
        array.shuffle(Random(seed))
        return array
    }
}
