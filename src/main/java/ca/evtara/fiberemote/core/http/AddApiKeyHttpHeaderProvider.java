/*
 * Adapts AddApiKeyHeaderProvider to the richer HttpHeaderProvider interface. Authentication
 * queries go directly to the delegate. Header fetching and error processing go through an
 * AddApiKeyHeaderProvider that wraps the same delegate, so fetched headers gain the API-key header
 * while everything else behaves like the delegate.
 */
package ca.evtara.fiberemote.core.http;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;

import java.util.List;
import java.util.Map;

public class AddApiKeyHttpHeaderProvider implements HttpHeaderProvider {

    private final HttpHeaderProvider delegate;
    private final SCRATCHHttpHeaderProvider scratchHttpHeaderProvider;

    public AddApiKeyHttpHeaderProvider(HttpHeaderProvider delegate)
    {
        this.delegate = delegate;
        // The same delegate is passed where a SCRATCHHttpHeaderProvider is expected, so every
        // HttpHeaderProvider must also be one.
        this.scratchHttpHeaderProvider = new AddApiKeyHeaderProvider(delegate);
    }

    @Override
    public String getAuthenticatedUrlPart() {
        return delegate.getAuthenticatedUrlPart();
    }

    @Override
    public List<AuthenticationWarningCode> getWarnings() {
        return delegate.getWarnings();
    }

    @Override
    public SCRATCHObservable<Boolean> isFeatureAvailable(Feature feature) {
        return delegate.isFeatureAvailable(feature);
    }

    @Override
    public void fetchHeaders(String url, Map<String, Object> parameters, HeadersReadyCallback headersReadyCallback) {
        scratchHttpHeaderProvider.fetchHeaders(url, parameters, headersReadyCallback);
    }

    @Override
    public boolean processHttpError(String url, int errorCode, String body, Map<String, String> headers) {
        return scratchHttpHeaderProvider.processHttpError(url, errorCode, body, headers);
    }
}
