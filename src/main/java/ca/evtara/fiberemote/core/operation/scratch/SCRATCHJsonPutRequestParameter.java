/*
 * JSON request parameter that inherits everything from the POST variant and changes only the HTTP
 * method to PUT.
 */
package ca.evtara.fiberemote.core.operation.scratch;

import com.dralanor.scratch.core.http.SCRATCHHttpMethod;

public abstract class SCRATCHJsonPutRequestParameter extends SCRATCHJsonPostRequestParameter
{

    @Override
    public SCRATCHHttpMethod getHttpMethod()
    {
        return SCRATCHHttpMethod.PUT;
    }

}
