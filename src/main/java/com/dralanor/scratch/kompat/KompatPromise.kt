package com.dralanor.scratch.kompat

import com.dralanor.scratch.core.event.SCRATCHConsumer
import com.dralanor.scratch.core.operation.SCRATCHOperationError

interface KompatPromise<T> {
    fun onSuccess(onSuccess: SCRATCHConsumer<T>): KompatPromise<T>

    fun onError(consumer: SCRATCHConsumer<SCRATCHOperationError>): KompatPromise<T>

    fun then(onSuccess: SCRATCHConsumer<T>, onError: SCRATCHConsumer<SCRATCHOperationError>): KompatPromise<T>

    /**
     * The promise itself is handed to convertFunction, so callers can map it to any output type.
     */
    fun <OUTPUT> convert(convertFunction: ConvertFunction<KompatPromise<T>, OUTPUT>): OUTPUT
}
