/*
 * Request interceptor that swaps a placeholder language header for a real Accept-Language header.
 * The value comes from a locale observable bound once at construction and read at the moment each
 * request is intercepted.
 */
package ca.evtara.fiberemote.core.http.impl;

import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpInterceptor;
import ca.evtara.fiberemote.ticore.util.BindableReference;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.HashMap;
import java.util.Map;

public class AcceptLanguageHttpInterceptor implements HttpInterceptor {

    /**
     * Holds the latest locale emitted by the observable given to the constructor.
     */
    private final BindableReference<String> languageCodeResponse = new BindableReference<>();

    public AcceptLanguageHttpInterceptor(final SCRATCHObservable<String> locale) {
        languageCodeResponse.bindTo(locale, new SCRATCHSubscriptionManager());
    }

    @Override
    public SCRATCHPromise<Response> intercept(Chain chain, Request request, SCRATCHSubscriptionManager httpRequestSubscriptionManager) {
        // Copies the headers so the incoming request's map stays unchanged.
        Map<String, String> headers = new HashMap<>(request.getHeaders());
        // Replace x-fonseAccept-Language with Accept-Language
        if (headers.remove("x-fonseAccept-Language") != null) {
            // Accept-Language is added only when the placeholder was present; other requests
            // proceed with the same headers.
            headers.put("Accept-Language", languageCodeResponse.getValue());
        }
        return chain.proceed(MutableRequest.from(request).headers(headers), httpRequestSubscriptionManager);
    }
}
