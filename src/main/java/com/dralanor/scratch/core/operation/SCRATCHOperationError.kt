package com.dralanor.scratch.core.operation

import java.io.Serializable

/**
 * An error reported by an operation, a promise or an observable: where it comes from, its code and
 * a readable message.
 */
interface SCRATCHOperationError : Serializable {
    val domain: String?
    val code: Int
    val message: String?
}
