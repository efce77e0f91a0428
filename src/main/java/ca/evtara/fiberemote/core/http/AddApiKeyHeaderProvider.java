/*
 * Decorates a header provider so that each successful header fetch also carries an x-fonse-api-key
 * header. fetchHeaders wraps the caller's callback in AddFonseApiKeyHeaderCallback, which adds the
 * key on success and passes failures through unchanged. processHttpError goes straight to the
 * delegate.
 */
package ca.evtara.fiberemote.core.http;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddApiKeyHeaderProvider implements SCRATCHHttpHeaderProvider {

    private final SCRATCHHttpHeaderProvider delegate;

    public AddApiKeyHeaderProvider(SCRATCHHttpHeaderProvider delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void fetchHeaders(String url, Map<String, Object> parameters, HeadersReadyCallback headersReadyCallback)
    {
        delegate.fetchHeaders(url, parameters, new AddFonseApiKeyHeaderCallback(headersReadyCallback));
    }

    @Override
    public boolean processHttpError(String url, int errorCode, String body, Map<String, String> headers)
    {
        return delegate.processHttpError(url, errorCode, body, headers);
    }

    private static class AddFonseApiKeyHeaderCallback implements HeadersReadyCallback{

        private final HeadersReadyCallback callback;

        public AddFonseApiKeyHeaderCallback(HeadersReadyCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public void onHeadersReceived(Map<String, String> headers)
        {
            // Copies the headers so the delegate's map is left unchanged. The put then replaces
            // any API-key value the delegate may already have set.
            Map<String, String> newHeaders = new HashMap<String, String>(headers);
            newHeaders.put("x-fonse-api-key", "");
            callback.onHeadersReceived(newHeaders);
        }

        @Override
        public void onFetchHeadersError(List<SCRATCHOperationError> errors)
        {
            callback.onFetchHeadersError(errors);
        }
    }
}
