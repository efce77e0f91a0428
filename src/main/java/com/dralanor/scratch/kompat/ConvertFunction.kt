/*
 * Declares a one-method conversion from an input type to an output type, used by
 * KompatPromise.convert.
 */
package com.dralanor.scratch.kompat

interface ConvertFunction<INPUT, OUTPUT> {
    fun convert(input: INPUT): OUTPUT
}
