package ca.evtara.fiberemote.core.integrationtest.matcher;

import ca.evtara.fiberemote.ticore.http.impl.proxy.HttpInterceptor;

import com.dralanor.scratch.core.filter.SCRATCHFilter;

/**
 * A simple filter for {@link HttpInterceptor.Request} which passes filter if and only if the URL matches the given matcher
 */
public class HttpRequestUrlMatcher implements SCRATCHFilter<HttpInterceptor.Request>
{
    /**
     * Adapts a string matcher into a filter for intercepted requests.
     */
    private final AnalyticsParameterMatcher<String> urlMatcher;

    public HttpRequestUrlMatcher(AnalyticsParameterMatcher<String> urlMatcher)
    {
        this.urlMatcher = urlMatcher;
    }

    public static SCRATCHFilter<HttpInterceptor.Request> url(AnalyticsParameterMatcher<String> urlMatcher)
    {
        return new HttpRequestUrlMatcher(urlMatcher);
    }

    @Override
    public boolean passesFilter(HttpInterceptor.Request request)
    {
        // Only the URL string goes to the matcher; nothing else on the request is considered.
        return this.urlMatcher.passesMatcher(request.getUrl());
    }
}
