/*
 * Plain SCRATCHOperationError holding a domain, code, message and a privately kept user data map.
 */
package com.dralanor.scratch.kompat

import com.dralanor.scratch.core.operation.SCRATCHOperationError

class KompatOperationError(
    override val domain: String?,
    override val code: Int,
    override val message: String,
    private val userData: Map<Any, Any>?,
) :
    SCRATCHOperationError
