/*
 * Adds an X-Bell-Version header holding the configured version to outgoing requests while the flag
 * is true and the version is not blank. The flag is read on every request, so a change applies
 * from the next one; the request is always rebuilt from a copied header map, and an existing
 * header with that name is overwritten.
 */
package ca.evtara.fiberemote.core.http.impl;

import ca.evtara.fiberemote.core.StringUtils;
import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpInterceptor;
import ca.evtara.fiberemote.ticore.util.CoreBoolean;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.HashMap;

public class VersionHttpInterceptor implements HttpInterceptor {
    private final String version;
    private final CoreBoolean shouldIncludeVersionInHttpHeaders;

    public VersionHttpInterceptor(String version, CoreBoolean shouldIncludeVersionInHttpHeaders) {
        this.version = version;
        this.shouldIncludeVersionInHttpHeaders = shouldIncludeVersionInHttpHeaders;
    }

    @Override
    public SCRATCHPromise<Response> intercept(Chain chain, Request request, SCRATCHSubscriptionManager subscriptionManager) {
        HashMap<String, String> headers = new HashMap<String, String>(request.getHeaders());
        if (shouldIncludeVersionInHttpHeaders.getValue() && StringUtils.isNotBlank(version)) {
            headers.put("X-Bell-Version", version);
        }

        return chain.proceed(MutableRequest.from(request).headers(headers),subscriptionManager);
    }
}
