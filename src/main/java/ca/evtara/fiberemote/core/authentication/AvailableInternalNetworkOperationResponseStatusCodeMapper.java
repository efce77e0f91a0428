/*
 * Counts status codes 200 through 499 as success and all others as error. A reply such as 401 or
 * 404 therefore still shows the network answered: for example, 403 gives SUCCESS, while 503 and
 * 199 give ERROR.
 */
package ca.evtara.fiberemote.core.authentication;

import com.dralanor.scratch.core.http.SCRATCHHttpStatusCodeToOperationResultStatusMapper;
import com.dralanor.scratch.core.operation.SCRATCHOperationResult;

class AvailableInternalNetworkOperationResponseStatusCodeMapper  implements SCRATCHHttpStatusCodeToOperationResultStatusMapper {

    @Override
    public SCRATCHOperationResult.Status mapStatusCode(int statusCode) {
        if (statusCode >= 200 && statusCode < 500) {
           return SCRATCHOperationResult.Status.SUCCESS;
        } else {
           return SCRATCHOperationResult.Status.ERROR;
        }
    }
}
