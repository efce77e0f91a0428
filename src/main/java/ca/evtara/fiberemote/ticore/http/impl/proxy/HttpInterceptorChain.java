/*
 * Runs a request through an ordered list of interceptors, handing each one a link that points to
 * the next. startChain begins at index 0, and each link's proceed calls the interceptor at its
 * index with a new link for index + 1; every link shares the same list, which is never copied. The
 * last interceptor must answer without calling proceed, since its link would ask the list for an
 * index past the end, and an empty list fails the same way at startChain.
 */
package ca.evtara.fiberemote.ticore.http.impl.proxy;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;

import java.util.List;

public class HttpInterceptorChain {

    private final List<HttpInterceptor> interceptors;

    public HttpInterceptorChain(List<HttpInterceptor> interceptors) {
        this.interceptors = interceptors;
    }

    public SCRATCHPromise<HttpInterceptor.Response> startChain(SCRATCHSubscriptionManager subscriptionManager, HttpInterceptor.Request request) {
        return new HttpInterceptorChainLink(interceptors, 0).proceed(request, subscriptionManager);
    }

    public static class HttpInterceptorChainLink implements HttpInterceptor.Chain {

        private final List<HttpInterceptor> interceptors;

        private final int interceptorIndexForProceed;

        public HttpInterceptorChainLink(List<HttpInterceptor> interceptors, int interceptorIndexForProceed) {
            this.interceptors = interceptors;
            this.interceptorIndexForProceed = interceptorIndexForProceed;
        }

        @Override
        public SCRATCHPromise<HttpInterceptor.Response> proceed(HttpInterceptor.Request request, SCRATCHSubscriptionManager subscriptionManager) {
            return interceptors
                    .get(interceptorIndexForProceed)
                    .intercept(
                            new HttpInterceptorChainLink(interceptors, interceptorIndexForProceed + 1),
                            request,
                            subscriptionManager);
        }

    }
}
