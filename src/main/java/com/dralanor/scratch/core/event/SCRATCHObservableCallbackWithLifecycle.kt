/*
 * Adds subscribe, error and completion hooks to the event callback, covering a subscription's
 * whole lifecycle.
 */
package com.dralanor.scratch.core.event

import com.dralanor.scratch.core.operation.SCRATCHOperationError

interface SCRATCHObservableCallbackWithLifecycle<in T> : SCRATCHObservableCallback<T> {
    fun onSubscribe(token: SCRATCHObservableToken)
    fun onError(error: SCRATCHOperationError)
    fun onCompleted()
}
