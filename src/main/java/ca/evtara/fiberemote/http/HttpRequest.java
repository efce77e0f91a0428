/*
 * Wraps a prebuilt OkHttp request so it is sent only after outgoing HTTP calls are allowed and,
 * when the client uses a cellular socket factory, after that factory reports READY. execute chains
 * these waits as promises, switches to the network queue to send, and reports at most one outcome
 * to the caller: a response, an error or a cancellation. A per-instance subscription manager holds
 * the pending chain, the cellular attachment and a cleanup hook; cancel() clears them, and the
 * hook reports a cancellation if nothing was reported yet. Two static flags log the first request
 * and the first send across all instances.
 */
package ca.evtara.fiberemote.http;

import android.util.Log;

import ca.evtara.fiberemote.CellularSocketFactory;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.event.SCRATCHBaseObservableCallback;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.event.function.SCRATCHMappers;
import com.dralanor.scratch.core.filter.SCRATCHFilters;
import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.http.SCRATCHHttpRequest;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestCallback;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.ok.OkHttpExceptionHttpResponse;
import com.dralanor.scratch.core.http.ok.OkHttpRequest;
import com.dralanor.scratch.core.http.ok.OkHttpRequestCancelled;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.SocketFactory;

import okhttp3.OkHttpClient;

public class HttpRequest implements SCRATCHHttpRequest
{
    private final CrashlyticsAdapter crashlyticsAdapter;
    private final SCRATCHNetworkQueue networkQueue;
    private final String baseUrl;
    private final String path;
    private final String method;
    private final OkHttpClient client;
    /**
     * Built only when the wait resolves, on the network queue, so an argument error from building
     * or sending is caught inside onEvent.
     */
    private final OkHttpRequest.Builder builder;
    private final SCRATCHObservable<Boolean> areHttpCallsAllowed;
    /**
     * Holds every subscription this request makes; cancel() on it ends the waits, releases the
     * cellular attachment and runs the cancellation hook.
     */
    private final SCRATCHSubscriptionManager subscriptionManager = new SCRATCHSubscriptionManager();

    /**
     * Static, so the first-request and first-send log lines appear once per loaded class rather
     * than once per request.
     */
    private static final AtomicBoolean firstHttpCallRequested = new AtomicBoolean();
    private static final AtomicBoolean firstOutgoingHttpCallPerformed = new AtomicBoolean();

    public HttpRequest(CrashlyticsAdapter crashlyticsAdapter, SCRATCHObservable<Boolean> areHttpCallsAllowed, SCRATCHNetworkQueue networkQueue, OkHttpClient client, OkHttpRequest.Builder builder, String baseUrl, String method, String path)
    {
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.areHttpCallsAllowed = areHttpCallsAllowed;
        this.networkQueue = networkQueue;
        this.client = client;
        this.builder = builder;
        this.baseUrl = baseUrl;
        this.path = path;
        this.method = method;
    }

    private static void log(String message)
    {
        Log.i(HttpRequest.class.toString(), message);
    }

    @Override
    public void execute(final SCRATCHHttpRequestCallback requestCallback)
    {
        // Per-call guard: whichever path sets it first (response, error, failed client state,
        // argument error or the cancel hook) is the only one that reaches requestCallback.
        final AtomicBoolean resultDispatched = new AtomicBoolean();

        if (firstHttpCallRequested.compareAndSet(false, true)) {
            log("First HTTP call requested");
        }

        // Order matters: first wait for the allowed flag, then for the client to be usable, then
        // move to the network queue before building and sending.
        waitForAllowedHttpCalls()
                .onSuccessReturn(this::waitForInitializedOkHttpClient)
                .observeOn(networkQueue)
                .subscribe(new SCRATCHBaseObservableCallback<SCRATCHStateData<OkHttpClient>>(subscriptionManager)
                {
                    @Override
                    protected void onEvent(SCRATCHStateData<OkHttpClient> networkState)
                    {
                        if (firstOutgoingHttpCallPerformed.compareAndSet(false, true)) {
                            log("First outgoing HTTP call performed");
                        }

                        // The only failed state produced in this class comes from the cellular
                        // factory reporting UNAVAILABLE, and it reaches the caller as a
                        // cancellation, not a network error.
                        if (networkState.isSuccess()) {
                            final OkHttpRequest request = builder.build();
                            try {
                                request.execute(new SCRATCHHttpRequestCallback()
                                {
                                    @Override
                                    public void didReceiveResponse(SCRATCHHttpResponse response)
                                    {
                                        // After a cancel has already reported, the guard drops a
                                        // late response; calling cancel() afterwards releases the
                                        // attachment, and the hook then finds the flag set and
                                        // stays silent.
                                        if (resultDispatched.compareAndSet(false, true)) {
                                            requestCallback.didReceiveResponse(response);
                                        }
                                        HttpRequest.this.cancel();
                                    }

                                    @Override
                                    public void didReceiveError(SCRATCHHttpError error)
                                    {
                                        if (resultDispatched.compareAndSet(false, true)) {
                                            requestCallback.didReceiveError(error);
                                        }
                                        HttpRequest.this.cancel();
                                    }
                                });
                            } catch (IllegalArgumentException e) {

                                // The request is recorded with its method and URL, and then the
                                // caller gets the exception wrapped as an error response.
                                crashlyticsAdapter.recordException(new RuntimeException("Illegal argument. Request: " + request.getMethod() + " " + request.getUrl(), e), true);

                                if (resultDispatched.compareAndSet(false, true)) {
                                    requestCallback.didReceiveError(new OkHttpExceptionHttpResponse(e));
                                }
                                HttpRequest.this.cancel();
                            }
                        } else {
                            if (resultDispatched.compareAndSet(false, true))
                            {
                                requestCallback.didReceiveError(new OkHttpRequestCancelled());
                            }
                            HttpRequest.this.cancel();
                        }
                    }
                });

        // Reports a cancellation if no result was dispatched before the request is cancelled
        subscriptionManager.add(() -> {
            if (resultDispatched.compareAndSet(false, true)) {
                requestCallback.didReceiveError(new OkHttpRequestCancelled());
            }
        });
    }

    @Override
    public void cancel()
    {
        // Ends any wait still pending and fires the cancellation hook, which reports a
        // cancellation only if no outcome was sent yet.
        subscriptionManager.cancel();
    }

    @Override
    public String getUrl()
    {
        // Joins the base URL and the path, each passed through defaultString; HttpRequestFactory
        // always passes "" as the base, so for its requests this returns the path.
        return SCRATCHStringUtils.defaultString(baseUrl) + SCRATCHStringUtils.defaultString(path);
    }

    private SCRATCHPromise<SCRATCHNoContent> waitForAllowedHttpCalls()
    {
        // Resolves on the first true from the shared allowed flag; while the flag stays false the
        // promise stays pending, and nothing in this class times it out.
        return areHttpCallsAllowed.filter(SCRATCHFilters.isTrue())
                .map(SCRATCHMappers.<Boolean>toNoContent())
                .convert(SCRATCHPromise.<SCRATCHNoContent>fromFirst());
    }

    private SCRATCHPromise<SCRATCHStateData<OkHttpClient>> waitForInitializedOkHttpClient(SCRATCHNoContent t)
    {
        // Only a cellular socket factory needs a wait; any other client resolves at once as a
        // success.
        SocketFactory socketFactory = client.socketFactory();
        if (socketFactory instanceof CellularSocketFactory) {
            final CellularSocketFactory cellularSocketFactory = (CellularSocketFactory) socketFactory;
            // The attach handle goes into the subscription manager so it is dropped when this
            // request is cancelled.
            subscriptionManager.add(cellularSocketFactory.attach());
            return cellularSocketFactory.status().<SCRATCHStateData<OkHttpClient>>switchMap(input -> {
                // READY and UNAVAILABLE settle the promise; any other status maps to never(), so
                // the first status that is READY or UNAVAILABLE decides the outcome.
                switch (input) {
                    case UNAVAILABLE:
                        return SCRATCHObservables.just(SCRATCHStateData.createWithError(new SCRATCHError(0, ""), null));
                    case READY:
                        return SCRATCHObservables.just(SCRATCHStateData.createSuccess(client));
                    default:
                        return SCRATCHObservables.never();
                }
            }).convert(SCRATCHPromise.<SCRATCHStateData<OkHttpClient>>fromFirst());
        } else {
            return SCRATCHPromise.resolved(SCRATCHStateData.createSuccess(client));
        }
    }

    @Override
    public String getMethod()
    {
        return method;
    }
}
