package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

/**
 * Decides which HTTP status codes give a successful operation.
 */
public interface SCRATCHHttpStatusCodeToOperationResultStatusMapper {
    SCRATCHOperationResult.Status mapStatusCode(int statusCode);
}
