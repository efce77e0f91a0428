/*
 * Decorates another HttpHeaderProvider, forwarding every call unchanged except fetchHeaders, which
 * adds three fixed header keys to the delegate's headers before handing them on. The account id
 * given at construction is the only value it injects. The device-id key it adds is the same
 * placeholder that DeviceIdHttpInterceptor looks for and replaces, so requests built from these
 * headers go through that interceptor's enrollment substitution.
 */
package ca.evtara.fiberemote.core.http;

import ca.evtara.fiberemote.core.credential.HttpHeaderProvider;
import ca.evtara.fiberemote.ticore.Feature;
import ca.evtara.fiberemote.ticore.authentication.AuthenticationWarningCode;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LegacyHeaderProviderDecoratorForInterceptors implements HttpHeaderProvider {

    private final HttpHeaderProvider delegate;
    /**
     * Account id written into the x-fonse-ctoken-for-tv-account header of every successful fetch.
     */
    private final String tvAccountId;

    public LegacyHeaderProviderDecoratorForInterceptors(final HttpHeaderProvider delegate, final String tvAccountId) {
        this.delegate = delegate;
        this.tvAccountId = tvAccountId;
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
    public void fetchHeaders(final String httpMethod, final Map<String, Object> parameters, final SCRATCHHttpHeaderProvider.HeadersReadyCallback originalCallback) {
        // Wraps the caller's callback so that the delegate's headers can be changed on the way
        // back; the request itself is still made by the delegate.
        delegate.fetchHeaders(httpMethod, parameters, new SCRATCHHttpHeaderProvider.HeadersReadyCallback() {
            @Override
            public void onHeadersReceived(Map<String, String> headers) {
                // Works on a copy so the map the delegate passed in is never changed. Because put
                // runs after the copy, any of these three keys the delegate already set is
                // overwritten.
                Map<String, String> modifiedHeaders = new HashMap<>(headers);
                // Only the presence of this key matters downstream: DeviceIdHttpInterceptor
                // removes it and adds the enrolled device headers in its place.
                modifiedHeaders.put("x-fonse-device-id", "");
                modifiedHeaders.put("x-fonse-api-key", "");
                modifiedHeaders.put("x-fonse-ctoken-for-tv-account", tvAccountId);
                originalCallback.onHeadersReceived(modifiedHeaders);
            }

            @Override
            public void onFetchHeadersError(List<SCRATCHOperationError> errors) {
                // Errors pass through untouched; no headers are added on failure.
                originalCallback.onFetchHeadersError(errors);
            }
        });
    }

    @Override
    public boolean processHttpError(String httpMethod, int errorCode, String errorMessage, Map<String, String> additionalDetails) {
        return delegate.processHttpError(httpMethod, errorCode, errorMessage, additionalDetails);
    }
}
