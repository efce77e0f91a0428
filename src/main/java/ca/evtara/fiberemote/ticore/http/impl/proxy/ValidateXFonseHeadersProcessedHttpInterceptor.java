/*
 * Throws a RuntimeException, naming the header and URL, for any request that still carries a
 * header whose name starts with lowercase "x-fonse". Any other request is passed on unchanged.
 */
package ca.evtara.fiberemote.ticore.http.impl.proxy;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

public class ValidateXFonseHeadersProcessedHttpInterceptor implements HttpInterceptor {
    @Override
    public SCRATCHPromise<Response> intercept(Chain chain, Request request, SCRATCHSubscriptionManager subscriptionManager) {

        // The exception is thrown directly from intercept, not returned as a rejected promise. The
        // prefix test is case-sensitive, so a header named "X-Fonse-A" passes.
        for (String key : request.getHeaders().keySet()) {
            if (key.startsWith("x-fonse")) {
                throw new RuntimeException("The following request contains unprocessed fonse header " + key + "\nUrl: " + request.getUrl());
            }
        }

        return chain.proceed(request, subscriptionManager);
    }

}
