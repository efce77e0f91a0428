package com.dralanor.scratch.core.event

/**
 * Switches for debugging output of observables; see the notes on each value.
 */
enum class SCRATCHObservableDebugOption {
    OUTPUT_EVENTS_DURATION,
    // See SCRATCHObservableCallbackWithLifecycle fun onSubscribe(token: SCRATCHObservableToken)
    OUTPUT_SUBSCRIPTION_CALL_STACK,
    // Outputs the call stack on subscribe for all SCRATCHObservable (including the map, closeableLet, etc)
    VERBOSE_CALL_STACK
}
