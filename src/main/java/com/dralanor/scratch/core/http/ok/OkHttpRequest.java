/*
 * Sends one HTTP request through OkHttp and reports the outcome to a SCRATCHHttpRequestCallback.
 * execute turns the Builder's settings into an OkHttp Request, adding query parameters, headers,
 * cache control and a body built from the SCRATCHHttpRequestBody, which may be gzip-compressed or
 * streamed. It then takes the Builder's client, or a derived one when the timeout or redirect
 * setting differs, and enqueues the call. The response body is read fully into an in-memory
 * OkHttpResponse before the callback runs, so callbacks never hold an open OkHttp body.
 */
package com.dralanor.scratch.core.http.ok;

import com.dralanor.scratch.core.SCRATCHConfiguration;
import com.dralanor.scratch.core.http.SCRATCHHttpError;
import com.dralanor.scratch.core.http.SCRATCHHttpOperationCachePolicy;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestCallback;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;

/**
 * One request sent through an OkHttpClient. The URL is checked when the request is executed, so a
 * malformed URL makes execute throw IllegalArgumentException. A 2xx response goes to
 * didReceiveResponse; any other status, and a failure with no response, to didReceiveError.
 */
public class OkHttpRequest {
    /**
     * Held by reference, not copied: every setting is read from it each time execute runs.
     */
    private final Builder builder;

    private OkHttpRequest(Builder builder) {
        this.builder = builder;
    }

    /**
     * createRequest compares this case-sensitively with "GET", "HEAD", "POST", "PUT" and "PATCH"
     * to choose the body.
     */
    public String getMethod() {
        return builder.method;
    }

    public String getUrl() {
        return nullToEmpty(builder.baseUrl) + nullToEmpty(builder.path);
    }

    public void execute(final SCRATCHHttpRequestCallback callback) {
        final Request request;
        try {
            // Built before any client is chosen, so an unreadable stream body is reported without
            // a network call. The IllegalArgumentException that HttpUrl.get throws for a bad URL
            // is not caught here.
            request = createRequest();
        } catch (IOException e) {
            // Only a stream body that cannot be read ends here.
            callback.didReceiveError(new OkHttpExceptionHttpResponse(e));
            return;
        }
        // enqueue returns at once and runs the call on the client's dispatcher, so the callback
        // methods below run on an OkHttp thread, not the caller's.
        createClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A canceled call is reported as OkHttpRequestCancelled instead of an
                // OkHttpExceptionHttpResponse.
                callback.didReceiveError(call.isCanceled() ? new OkHttpRequestCancelled() : new OkHttpExceptionHttpResponse(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                final OkHttpResponse okHttpResponse;
                // try-with-resources closes the body in every case. The bytes are copied out
                // first, so OkHttpResponse never touches the closed body.
                try (ResponseBody body = response.body()) {
                    okHttpResponse = new OkHttpResponse(response, body == null ? new byte[0] : body.bytes());
                } catch (IOException e) {
                    // A failure while reading the body makes even a 2xx status an error with code
                    // -1.
                    callback.didReceiveError(new OkHttpExceptionHttpResponse(e));
                    return;
                }
                // isSuccessful covers codes 200 to 299. Any other response is passed as the error
                // itself, so its status, headers and body stay available.
                if (response.isSuccessful()) {
                    callback.didReceiveResponse(okHttpResponse);
                } else {
                    callback.didReceiveError(okHttpResponse);
                }
            }
        });
    }

    private OkHttpClient createClient() {
        OkHttpClient client = builder.client;
        boolean changesTimeout = builder.timeoutInSeconds > 0;
        // Null means followRedirects was never called. A value equal to the client's own also
        // needs no new client.
        boolean changesRedirects = builder.followRedirects != null && builder.followRedirects != client.followRedirects();
        if (!changesTimeout && !changesRedirects) {
            return client;
        }
        // A derived client shares the connection pool and dispatcher of the original.
        OkHttpClient.Builder clientBuilder = client.newBuilder();
        if (changesTimeout) {
            // callTimeout bounds the whole call, from connecting through reading the response
            // body, not each read.
            clientBuilder.callTimeout(builder.timeoutInSeconds, TimeUnit.SECONDS);
        }
        if (changesRedirects) {
            // followSslRedirects gets the same value, so redirects between http and https follow
            // the same rule as the rest.
            clientBuilder.followRedirects(builder.followRedirects).followSslRedirects(builder.followRedirects);
        }
        return clientBuilder.build();
    }

    private Request createRequest() throws IOException {
        // Parameters are added to any query already in the URL. HttpUrl.Builder encodes them, so
        // the map holds raw values.
        HttpUrl.Builder url = HttpUrl.get(getUrl()).newBuilder();
        if (builder.queries != null) {
            // The map's iteration order sets the parameter order: {"id": [1, 2], "q": "a"} gives
            // ?id=1&id=2&q=a.
            for (Map.Entry<String, Object> query : builder.queries.entrySet()) {
                Object value = query.getValue();
                // An iterable value repeats the parameter once per element; null values are left out.
                if (value instanceof Iterable) {
                    for (Object element : (Iterable<?>) value) {
                        if (element != null) {
                            url.addQueryParameter(query.getKey(), element.toString());
                        }
                    }
                } else if (value != null) {
                    url.addQueryParameter(query.getKey(), value.toString());
                }
            }
        }

        Request.Builder request = new Request.Builder().url(url.build());
        if (builder.headers != null) {
            for (Map.Entry<String, String> header : builder.headers.entrySet()) {
                // A header without a name or value cannot be sent, so it is left out.
                if (header.getKey() != null && header.getValue() != null) {
                    // addHeader appends rather than replaces, so two map keys that differ only in
                    // case send both values.
                    request.addHeader(header.getKey(), header.getValue());
                }
            }
        }

        // USE_PROTOCOL_CACHE_POLICY and a null policy add no Cache-Control, leaving caching to the
        // response headers and the client's cache.
        if (builder.cachePolicy == SCRATCHHttpOperationCachePolicy.RELOAD_IGNORING_CACHE_DATA) {
            // noCache stops OkHttp from using a cached copy without first revalidating it with the
            // server.
            request.cacheControl(new CacheControl.Builder().noCache().build());
        } else if (builder.cachePolicy == SCRATCHHttpOperationCachePolicy.FORCE_NETWORK) {
            // noStore also keeps this response from being written to the cache.
            request.cacheControl(new CacheControl.Builder().noCache().noStore().build());
        }

        String method = builder.method;
        RequestBody body = null;
        // Request.Builder.method rejects a body for GET and HEAD, so a body given with either is
        // dropped.
        if (builder.requestBody != null && !"GET".equals(method) && !"HEAD".equals(method)) {
            body = createRequestBody(builder.requestBody);
            if (builder.requestBody.isCompressBody()) {
                // header replaces any Content-Encoding that came from the header map.
                request.header("Content-Encoding", "gzip");
            }
        } else if ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method)) {
            // These methods need a body, even an empty one.
            body = RequestBody.create(new byte[0], null);
        }
        // GET, HEAD and a DELETE without a body reach here with a null body.
        return request.method(method, body).build();
    }

    private static RequestBody createRequestBody(SCRATCHHttpRequestBody requestBody) throws IOException {
        // MediaType.parse returns null for a string it cannot parse, and the body is then sent
        // without a Content-Type.
        MediaType contentType = MediaType.parse(nullToEmpty(requestBody.getRequestContentType()));
        Object original = requestBody.getOriginalRequestBody();
        // Only a chunked, uncompressed stream is sent straight from its stream; every other body
        // is read into memory first.
        if (original instanceof InputStream && requestBody.isChunked() && !requestBody.isCompressBody()) {
            return new StreamRequestBody(contentType, (InputStream) original);
        }
        // A stream body is read to its end and closed here. A String body becomes UTF-8 bytes, and
        // a null body becomes zero bytes.
        byte[] bytes = original instanceof InputStream ? readFully((InputStream) original) : nullToEmpty(requestBody.getBodyAsString()).getBytes(StandardCharsets.UTF_8);
        if (requestBody.isCompressBody()) {
            // Compressing before the body is built means a non-chunked body's Content-Length is
            // the compressed size.
            bytes = gzip(bytes);
        }
        if (requestBody.isChunked()) {
            // An unknown length makes OkHttp send the body with chunked transfer encoding.
            return new StreamRequestBody(contentType, new ByteArrayInputStream(bytes));
        }
        // With a known length, OkHttp sends Content-Length and can write the bytes again on a
        // retry.
        return RequestBody.create(bytes, contentType);
    }

    private static byte[] readFully(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        }
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the GZIPOutputStream writes the gzip trailer, so out is read only after the try
        // block.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        }
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    /**
     * A body of unknown length, read from its stream when the request is written.
     */
    private static class StreamRequestBody extends RequestBody {
        private final MediaType contentType;
        private final InputStream inputStream;

        StreamRequestBody(MediaType contentType, InputStream inputStream) {
            this.contentType = contentType;
            this.inputStream = inputStream;
        }

        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Override
        public long contentLength() {
            return -1;
        }

        @Override
        public boolean isOneShot() {
            // A body held in memory is written again from its start on a retry or a redirect.
            return !(inputStream instanceof ByteArrayInputStream);
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // ByteArrayInputStream.close does nothing, so reset still rewinds to position 0 after
            // an earlier write closed it. This is what lets an in-memory body be written again.
            if (!isOneShot()) {
                inputStream.reset();
            }
            // The stream is closed after copying; a one-shot stream therefore supports a single
            // write.
            try (InputStream in = inputStream) {
                copy(in, sink.outputStream());
            }
        }
    }

    /**
     * A received response, held in memory. It serves as the response of a 2xx status and as the
     * error of any other.
     */
    private static class OkHttpResponse implements SCRATCHHttpResponse, SCRATCHHttpError {
        private final int statusCode;
        private final String message;
        private final Headers headers;
        private final byte[] body;
        private final ResponseSource source;

        OkHttpResponse(Response response, byte[] body) {
            this.statusCode = response.code();
            this.message = response.message();
            this.headers = response.headers();
            this.body = body;
            // CACHE only when OkHttp answered from its cache with no network response. A cached
            // copy revalidated over the network counts as NETWORK.
            this.source = response.networkResponse() == null && response.cacheResponse() != null ? ResponseSource.CACHE : ResponseSource.NETWORK;
        }

        @Override
        public int getStatusCode() {
            return statusCode;
        }

        @Override
        public int getHttpCode() {
            // Both interfaces return the same code, so a non-2xx response passed as an error keeps
            // its real status.
            return statusCode;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getHeader(String name) {
            // Headers.get matches the name ignoring case and returns the last value, so a repeated
            // header can differ from getHeaders, which keeps the first.
            return headers.get(name);
        }

        /**
         * The first value of each header; names are matched ignoring case.
         */
        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String name : headers.names()) {
                map.put(name, headers.values(name).get(0));
            }
            // Rebuilt on each call, and unmodifiable.
            return Collections.unmodifiableMap(map);
        }

        @Override
        public String getBody() {
            // Decoded as UTF-8 regardless of any charset the response declares.
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public InputStream getBodyData() {
            // A new stream on each call, so the body can be read any number of times.
            return new ByteArrayInputStream(body);
        }

        @Override
        public SCRATCHJsonRootNode getJsonBody() {
            // Parsed again on each call with a new parser from SCRATCHConfiguration.
            return SCRATCHConfiguration.createNewJsonParser().parse(getBody());
        }

        @Override
        public ResponseSource getSource() {
            return source;
        }
    }

    /**
     * Collects the request settings; nothing is checked until the built request is executed.
     */
    public static class Builder {
        private final OkHttpClient client;
        private final String baseUrl;
        private final String method;
        private final String path;
        private final Map<String, Object> queries;
        private final Map<String, String> headers;
        private final int timeoutInSeconds;
        private final SCRATCHHttpOperationCachePolicy cachePolicy;
        private SCRATCHHttpRequestBody requestBody;
        /**
         * Boxed, so a builder where followRedirects was never called holds null, which
         * createClient treats as no change.
         */
        private Boolean followRedirects;

        /**
         * The URL is baseUrl followed by path. A timeout of 0 or less keeps the client's own.
         */
        public Builder(OkHttpClient client, String baseUrl, String method, String path, Map<String, Object> queries, Map<String, String> headers, int timeoutInSeconds, SCRATCHHttpOperationCachePolicy cachePolicy) {
            this.client = client;
            this.baseUrl = baseUrl;
            this.method = method;
            this.path = path;
            this.queries = queries;
            this.headers = headers;
            this.timeoutInSeconds = timeoutInSeconds;
            this.cachePolicy = cachePolicy;
        }

        public Builder requestBody(SCRATCHHttpRequestBody requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        /**
         * Unset, the client's own redirect setting applies.
         */
        public Builder followRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        /**
         * The request keeps this builder, not a copy, so calling requestBody or followRedirects
         * after build still changes what a later execute sends.
         */
        public OkHttpRequest build() {
            return new OkHttpRequest(this);
        }
    }
}
