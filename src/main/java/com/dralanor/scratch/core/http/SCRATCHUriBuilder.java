package com.dralanor.scratch.core.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds a request path: a base path kept as given, then encoded path segments joined with '/',
 * then encoded query parameters, e.g. setBasePath("/tvAccounts").addPathSegment("a b")
 * .addQueryParameter("q", "x&y") gives "/tvAccounts/a%20b?q=x%26y". Without a base path the result
 * starts with the first segment, with no leading '/'.
 *
 * The setters return the builder typed as the caller needs, so a subclass keeps its own type.
 */
public class SCRATCHUriBuilder {
    private String basePath = "";
    private final List<String> pathSegments = new ArrayList<>();
    private final Map<String, String> queryParameters = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private <B extends SCRATCHUriBuilder> B self() {
        return (B) this;
    }

    /**
     * Not encoded, so it can hold several segments or a token to be replaced later.
     */
    public <B extends SCRATCHUriBuilder> B setBasePath(String basePath) {
        this.basePath = basePath == null ? "" : basePath;
        return self();
    }

    public <B extends SCRATCHUriBuilder> B addPathSegment(String pathSegment) {
        pathSegments.add(pathSegment == null ? "" : pathSegment);
        return self();
    }

    /**
     * Adding a name again replaces its value; a null value is written as "name=".
     */
    public <B extends SCRATCHUriBuilder> B addQueryParameter(String name, String value) {
        queryParameters.put(name, value == null ? "" : value);
        return self();
    }

    /**
     * A GET of the built path, with no headers or body. The query is already part of the path.
     */
    public SCRATCHHttpRequestParameter asHttpGetRequestParameter() {
        final String requestPath = toString();
        return new SCRATCHAbstractHTTPRequestParameter() {
            @Override
            public String getRequestPath() {
                return requestPath;
            }
        };
    }

    @Override
    public String toString() {
        StringBuilder uri = new StringBuilder(basePath);
        for (String pathSegment : pathSegments) {
            if (uri.length() > 0 && uri.charAt(uri.length() - 1) != '/') {
                uri.append('/');
            }
            uri.append(SCRATCHURIEncoder.encode(pathSegment, SCRATCHUriComponent.PATH_SEGMENT));
        }
        char separator = '?';
        for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
            uri.append(separator)
                    .append(SCRATCHURIEncoder.encode(parameter.getKey(), SCRATCHUriComponent.QUERY_PARAM))
                    .append('=')
                    .append(SCRATCHURIEncoder.encode(parameter.getValue(), SCRATCHUriComponent.QUERY_PARAM));
            separator = '&';
        }
        return uri.toString();
    }
}
