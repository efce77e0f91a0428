/*
 * Creates HTTP requests for each verb and picks one of three back ends for each. A path containing
 * the current nsiUrl value goes to the cellular OkHttp client; any other path goes to the regular
 * OkHttp client or a Ktor-based factory, depending on the HTTP_CLIENT preference read at each
 * call. OkHttp requests are wrapped in HttpRequest and share one static allowed flag that starts
 * false, so none of them sends until allowOutgoingHttpCalls is called; Ktor requests do not use
 * that flag. Each verb method first reports null header keys or values to the crash reporter and
 * does not change the headers.
 */
package ca.evtara.fiberemote.http;

import android.util.Log;

import ca.evtara.fiberemote.core.fonse.EnvironmentFactory;
import ca.evtara.fiberemote.core.http.HttpClient;
import ca.evtara.fiberemote.core.http.impl.KompatHttpRequestLoggerImpl;
import ca.evtara.fiberemote.core.preferences.FonseApplicationPreferenceKeys;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.util.MutableString;

import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.SCRATCHHttpRequest;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.ktor.SCRATCHKtorHttpRequestFactory;
import com.dralanor.scratch.core.http.ok.OkHttpCertificateValidationSettings;
import com.dralanor.scratch.core.http.ok.OkHttpRequest;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class HttpRequestFactory implements SCRATCHHttpRequestFactory
{
    private final CrashlyticsAdapter crashlyticsAdapter;
    private final SCRATCHNetworkQueue networkQueue;
    private final OkHttpClient scratchHttpClient;
    private final OkHttpClient cellularHttpClient;
    private final OkHttpCertificateValidationSettings certificateValidationSettings;
    /**
     * One Ktor-based factory per instance, created with its own request logger and used for every
     * non-OkHttp request.
     */
    private final SCRATCHKtorHttpRequestFactory ktorHttpRequestFactory = SCRATCHKtorHttpRequestFactory.create(new KompatHttpRequestLoggerImpl());
    private final MutableString nsiUrl;
    /**
     * Static, so every factory and every HttpRequest it creates share this flag; it starts false,
     * and in this class it is only ever set to true.
     */
    private static final SCRATCHBehaviorSubject<Boolean> areHttpCallsAllowed = SCRATCHObservables.behaviorSubject(false);

    public HttpRequestFactory(CrashlyticsAdapter crashlyticsAdapter, SCRATCHNetworkQueue networkQueue, OkHttpClient scratchHttpClient, OkHttpClient cellularHttpClient, MutableString nsiUrl)
    {
        this.crashlyticsAdapter = crashlyticsAdapter;
        this.networkQueue = networkQueue;
        this.scratchHttpClient = scratchHttpClient;
        this.cellularHttpClient = cellularHttpClient;
        this.nsiUrl = nsiUrl;
        certificateValidationSettings = new OkHttpCertificateValidationSettings(scratchHttpClient);
    }

    private boolean shouldUseCellularHttpClient(String path)
    {
        String nsiUrlValue = nsiUrl.getValue();
        return nsiUrlValue != null && path.contains(nsiUrlValue);
    }

    public static void allowOutgoingHttpCalls()
    {
        Log.i(HttpRequestFactory.class.toString(), "Allow outgoing HTTP calls");
        // Releases every HttpRequest already waiting and every later one, since they all observe
        // this same subject.
        areHttpCallsAllowed.notifyEventIfChanged(true);
    }

    @Override
    public SCRATCHHttpRequest createNewGetRequest(String path, Map<String, Object> queries, Map<String, String> headers, int timeoutInMillisecond, SCRATCHHttpOperationCachePolicy cachePolicy, boolean followSslRedirect, boolean followRedirect)
    {
        // The cellular check runs before the preference, so cellular paths always use OkHttp even
        // when Ktor is chosen; followSslRedirect reaches only Ktor, and OkHttp gets followRedirect
        // alone.
        recordExceptionForInvalidHeaders(headers, "GET", path);

        if (shouldUseCellularHttpClient(path)) {
            return createScratchHttpRequest(cellularHttpClient, "GET", path, queries, headers, timeoutInMillisecond, cachePolicy, followRedirect);
        }

        // Any preference choice other than SCRATCH goes to the Ktor factory.
        switch (this.getHttpClient()) {
            case SCRATCH:
                return createScratchHttpRequest(scratchHttpClient, "GET", path, queries, headers, timeoutInMillisecond, cachePolicy, followRedirect);
            default:
                return ktorHttpRequestFactory.createNewGetRequest(path, queries, headers, timeoutInMillisecond, cachePolicy, followSslRedirect, followRedirect);
        }
    }

    @Override
    public SCRATCHHttpRequest createNewPostRequest(String path, Map<String, Object> queries, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInMillisecond, SCRATCHHttpOperationCachePolicy cachePolicy, boolean followSslRedirect)
    {
        // Same routing as GET, but the OkHttp branch uses the body overload, so no redirect
        // setting is applied there.
        recordExceptionForInvalidHeaders(headers, "POST", path);

        if (shouldUseCellularHttpClient(path)) {
            return createScratchHttpRequest(cellularHttpClient, "POST", path, queries, headers, timeoutInMillisecond, cachePolicy, requestBody);
        }

        switch (this.getHttpClient()) {
            case SCRATCH:
                return createScratchHttpRequest(scratchHttpClient, "POST", path, queries, headers, timeoutInMillisecond, cachePolicy, requestBody);
            default:
                return ktorHttpRequestFactory.createNewPostRequest(path, queries, headers, requestBody, timeoutInMillisecond, cachePolicy, followSslRedirect);
        }
    }

    @Override
    public SCRATCHHttpRequest createNewPutRequest(String path, Map<String, Object> queries, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInMillisecond, SCRATCHHttpOperationCachePolicy cachePolicy, boolean followSslRedirect)
    {
        recordExceptionForInvalidHeaders(headers, "PUT", path);

        if (shouldUseCellularHttpClient(path)) {
            return createScratchHttpRequest(cellularHttpClient, "PUT", path, queries, headers, timeoutInMillisecond, cachePolicy, requestBody);
        }

        switch (this.getHttpClient()) {
            case SCRATCH:
                return createScratchHttpRequest(scratchHttpClient, "PUT", path, queries, headers, timeoutInMillisecond, cachePolicy, requestBody);
            default:
                return ktorHttpRequestFactory.createNewPutRequest(path, queries, headers, requestBody, timeoutInMillisecond, cachePolicy, followSslRedirect);
        }
    }

    @Override
    public SCRATCHHttpRequest createNewPatchRequest(String path, Map<String, Object> queries, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInMillisecond, SCRATCHHttpOperationCachePolicy cachePolicy, boolean followSslRedirect)
    {
        recordExceptionForInvalidHeaders(headers, "PATCH", path);

        if (shouldUseCellularHttpClient(path)) {
            return createScratchHttpRequest(cellularHttpClient, "PATCH", path, queries, headers, timeoutInMillisecond, cachePolicy, requestBody);
        }

        switch (this.getHttpClient()) {
            case SCRATCH:
                return createScratchHttpRequest(scratchHttpClient, "PATCH", path, queries, headers, timeoutInMillisecond, cachePolicy, requestBody);
            default:
                return ktorHttpRequestFactory.createNewPatchRequest(path, queries, headers, requestBody, timeoutInMillisecond, cachePolicy, followSslRedirect);
        }
    }

    @Override
    public SCRATCHHttpRequest createNewDeleteRequest(String path, Map<String, Object> queries, Map<String, String> headers, SCRATCHHttpRequestBody requestBody, int timeoutInMillisecond, SCRATCHHttpOperationCachePolicy cachePolicy, boolean followSslRedirect)
    {
        // DELETE carries a request body here and is routed exactly like POST.
        recordExceptionForInvalidHeaders(headers, "DELETE", path);

        if (shouldUseCellularHttpClient(path)) {
            return createScratchHttpRequest(cellularHttpClient, "DELETE", path, queries, headers, timeoutInMillisecond, cachePolicy, requestBody);
        }

        switch (this.getHttpClient()) {
            case SCRATCH:
                return createScratchHttpRequest(scratchHttpClient, "DELETE", path, queries, headers, timeoutInMillisecond, cachePolicy, requestBody);
            default:
                return ktorHttpRequestFactory.createNewDeleteRequest(path, queries, headers, requestBody, timeoutInMillisecond, cachePolicy, followSslRedirect);
        }
    }

    @Override
    public SCRATCHHttpRequest createNewHeadRequest(String path, Map<String, Object> queries, Map<String, String> headers, int timeoutInMillisecond, SCRATCHHttpOperationCachePolicy cachePolicy)
    {
        // HEAD uses the overload with no body and no redirect setting, and Ktor receives no
        // redirect flags.
        recordExceptionForInvalidHeaders(headers, "HEAD", path);

        if (shouldUseCellularHttpClient(path)) {
            return createScratchHttpRequest(cellularHttpClient, "HEAD", path, queries, headers, timeoutInMillisecond, cachePolicy);
        }

        switch (this.getHttpClient()) {
            case SCRATCH:
                return createScratchHttpRequest(scratchHttpClient, "HEAD", path, queries, headers, timeoutInMillisecond, cachePolicy);
            default:
                return ktorHttpRequestFactory.createNewHeadRequest(path, queries, headers, timeoutInMillisecond, cachePolicy);
        }
    }

    /**
     * The three overloads differ only in what they add to the builder: nothing, a body or the
     * redirect flag. The base is "" and the path is used as given.
     */
    private HttpRequest createScratchHttpRequest(OkHttpClient client, String method, String path, Map<String, Object> queries, Map<String, String> headers, int timeoutInMillisecond, SCRATCHHttpOperationCachePolicy cachePolicy)
    {
        // The builder is kept unbuilt; HttpRequest builds it only when the allowed flag and the
        // client are ready.
        final OkHttpRequest.Builder builder = new OkHttpRequest.Builder(client, "", method, path, queries, headers, timeoutInMillisecond, cachePolicy);
        return new HttpRequest(crashlyticsAdapter, areHttpCallsAllowed, networkQueue, client, builder, "", method, path);
    }

    private HttpRequest createScratchHttpRequest(OkHttpClient client, String method, String path, Map<String, Object> queries, Map<String, String> headers, int timeoutInMillisecond, SCRATCHHttpOperationCachePolicy cachePolicy, SCRATCHHttpRequestBody requestBody)
    {
        final OkHttpRequest.Builder builder = new OkHttpRequest.Builder(client, "", method, path, queries, headers, timeoutInMillisecond, cachePolicy)
                .requestBody(requestBody);
        return new HttpRequest(crashlyticsAdapter, areHttpCallsAllowed, networkQueue, client, builder, "", method, path);
    }

    private HttpRequest createScratchHttpRequest(OkHttpClient client, String method, String path, Map<String, Object> queries, Map<String, String> headers, int timeoutInMillisecond, SCRATCHHttpOperationCachePolicy cachePolicy, boolean followRedirect)
    {
        final OkHttpRequest.Builder builder = new OkHttpRequest.Builder(client, "", method, path, queries, headers, timeoutInMillisecond, cachePolicy)
                .followRedirects(followRedirect);
        return new HttpRequest(crashlyticsAdapter, areHttpCallsAllowed, networkQueue, client, builder, "", method, path);
    }

    private HttpClient getHttpClient()
    {
        // Read through the current environment on every request, so a preference change applies to
        // the next request without recreating the factory.
        return EnvironmentFactory.currentEnvironment.provideApplicationPreferences().getChoice(FonseApplicationPreferenceKeys.HTTP_CLIENT);
    }

    private void recordExceptionForInvalidHeaders(Map<String, String> headers, String method, String path)
    {
        boolean hasInvalidHeaders = false;
        // The report maps each key to "is null" or "not null", so header values themselves never
        // reach the crash report.
        final Map<String, String> headersNullness = new HashMap<>();
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            // |= keeps the flag true once any entry has a null key or value; the headers map
            // itself must be non-null, or entrySet() throws.
            hasInvalidHeaders |= entry.getKey() == null || entry.getValue() == null;
            headersNullness.put(entry.getKey(), (entry.getValue() == null) ? "is null" : "not null");
        }

        if (hasInvalidHeaders) {
            // The problem is reported but nothing is thrown, and the request is still created with
            // the same headers.
            crashlyticsAdapter.recordException(new RuntimeException("Invalid Headers. Request: " + method + " " + path + ". Headers: " + headersNullness), true);
        }
    }
}
