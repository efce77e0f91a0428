/*
 * Turns a failed Fonse HTTP response into the single operation error handed back to callers, and
 * reports its status code to a code processor. mapErrors builds a mutable error from the incoming
 * one. It replaces that error's message with the JSON body's "code" field when a body object is
 * present, or with a text built from status and message when the body fails to parse. It then
 * passes the status code to the processor before wrapping the error in a one-element list.
 */
package ca.evtara.fiberemote.core.fonse.ws;

import ca.evtara.fiberemote.ticore.TiCollectionsUtils;
import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpInterceptor;

import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.http.errormapping.SCRATCHHttpErrorMappingStrategy;
import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonParserException;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.io.Serializable;
import java.util.List;

/**
 * Error mapping policy for Fonse.
 */
public class FonseCoreScopeErrorMappingStrategy implements SCRATCHHttpErrorMappingStrategy, Serializable {

    /**
     * Called once per mapped error; it may throw, and the exception then escapes mapErrors.
     */
    private final FonseHttpErrorCodeProcessor httpErrorCodeProcessor;

    public FonseCoreScopeErrorMappingStrategy(final FonseHttpErrorCodeProcessor httpErrorCodeProcessorParam) {
        this.httpErrorCodeProcessor = httpErrorCodeProcessorParam;
    }

    @Override
    public List<SCRATCHOperationError> mapErrors(final SCRATCHHttpError error) {
        HttpInterceptor.MutableHttpError customError = HttpInterceptor.MutableHttpError.from(error);

        final SCRATCHJsonRootNode root = error.getJsonBody();
        // With no JSON body, the message stays whatever MutableHttpError.from set.
        if (root != null) {
            try {
                final SCRATCHJsonNode node = root.getObject();
                if (node != null) {
                    customError.message(node.getString("code"));
                }
            } catch (final SCRATCHJsonParserException e) {
                // Example: a 503 whose body cannot be parsed gets "error: 503 message: " followed
                // by the original message.
                customError.message("error: " + error.getHttpCode() + " message: " + error.getMessage());
            }
        }
        // Runs for every status code, including when no body was present; the processor itself
        // filters the codes it cares about.
        httpErrorCodeProcessor.process(customError.getHttpCode());
        return TiCollectionsUtils.listOf(HttpInterceptor.HttpRequestPromiseError.forError(customError));
    }
}
