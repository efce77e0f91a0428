/*
 * Synchronously turns a subscription token into the token callers should use.
 */
package com.dralanor.scratch.core.event

interface SCRATCHObservableSubscriptionTokenDecorator<T : Any> {
    fun decorateSubscriptionTokenSynchronous(token: SCRATCHObservableToken): SCRATCHObservableToken
}
