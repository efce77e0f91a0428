/*
 * Renames one request header and gives it a new value before forwarding the request. Requests
 * without that header are forwarded with the same header entries.
 */
package ca.evtara.fiberemote.ticore.http.impl.proxy;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.SCRATCHSupplier;

import java.util.HashMap;
import java.util.Map;

public class ReplaceHeaderHttpInterceptor implements HttpInterceptor {
    private final String headerName;
    private final String newHeaderName;
    private final SCRATCHSupplier<String> headerValueProvider;

    public ReplaceHeaderHttpInterceptor(String headerName, String newHeaderName, String headerValue) {
        // Wraps the fixed value in a supplier so both constructors share one code path.
        this(headerName, newHeaderName, () -> headerValue);
    }

    public ReplaceHeaderHttpInterceptor(String headerName, String newHeaderName, SCRATCHSupplier<String> headerValueProvider) {
        this.headerName = headerName;
        this.newHeaderName = newHeaderName;
        this.headerValueProvider = headerValueProvider;
    }

    @Override
    public SCRATCHPromise<Response> intercept(Chain chain, Request request, SCRATCHSubscriptionManager subscriptionManager) {
        // Works on a new map so the incoming request's own headers are never changed.
        Map<String, String> newHeaders = new HashMap<>(request.getHeaders());

        // Header names are matched exactly as HashMap keys. The supplier is called only when the
        // removed entry had a non-null value; otherwise nothing is added.
        if (newHeaders.remove(this.headerName) != null) {
            newHeaders.put(this.newHeaderName, this.headerValueProvider.get());
        }

        return chain.proceed(MutableRequest.from(request).headers(newHeaders), subscriptionManager);
    }
}
