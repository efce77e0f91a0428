/*
 * Builds a JSON POST request. A subclass supplies only the JSON string; the HTTP method and the
 * body come from here, with the content type fixed to application/json.
 */
package ca.evtara.fiberemote.core.operation.scratch;

import com.dralanor.scratch.core.http.SCRATCHAbstractHTTPRequestParameter;
import com.dralanor.scratch.core.http.SCRATCHHttpMethod;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;

/**
 * Sends the JSON text given by getJsonBody() as a POST body.
 */
public abstract class SCRATCHJsonPostRequestParameter extends SCRATCHAbstractHTTPRequestParameter
{
    public abstract String getJsonBody();

    @Override
    public SCRATCHHttpMethod getHttpMethod()
    {
        return SCRATCHHttpMethod.POST;
    }

    @Override
    public SCRATCHHttpRequestBody getRequestBody()
    {
        // getJsonBody() is called again each time the body is built, so a subclass whose JSON
        // changes sends its latest text.
        return new SCRATCHHttpRequestBody.Builder()
                .setRequestBody(getJsonBody())
                .setRequestContentType("application/json")
                .build();
    }
}
