package ca.evtara.fiberemote.core.etagdata.mapper;

import com.dralanor.scratch.core.http.SCRATCHHttpStatusCodeToOperationResultStatusMapper;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

/**
 * Maps the HTTP status codes 200 (OK) and 304 (Not Modified) to SUCCESS.
 *
 * The other status codes return ERROR.
 */
public class NotModifiedHttpStatusCodeToSuccessOperationResultMapper implements SCRATCHHttpStatusCodeToOperationResultStatusMapper {
    @Override
    public SCRATCHOperationResult.Status mapStatusCode(int modifiedStatusCode) {
        // 304 counts as SUCCESS so a Not Modified reply to a conditional request is not treated as
        // a failure; every other code, including 201 and 204, is ERROR.
        if (modifiedStatusCode != 200 /* HTTP_OK */ && modifiedStatusCode != 304 /* HTTP_NOT_MODIFIED */) {
            return SCRATCHOperationResult.Status.ERROR;
        } else {
            return SCRATCHOperationResult.Status.SUCCESS;
        }
    }
}
