/*
 * Builds a ready-to-queue operation that uploads one object to S3, signed with AWS Signature
 * Version 4. The setters store the queues, request factory, header provider, environment and
 * bucket URL. createPutOperation reads all of them, so they must be set before it is called. It
 * works out the request path, the path to sign and the Host value once. Its request parameter
 * calls signedHeaders each time headers are fetched, so each send is signed with the current time.
 * signedHeaders builds the canonical request and the string to sign, derives a key from the
 * environment's secret and region, and returns the date, payload-hash and Authorization headers.
 */
package com.dralanor.scratch.core.s3.http;

import com.dralanor.scratch.core.credential.SCRATCHHttpHeaderProvider;
import com.dralanor.scratch.core.crypto.SCRATCHBinaryUtils;
import com.dralanor.scratch.core.crypto.SCRATCHDigestTypes;
import com.dralanor.scratch.core.crypto.SCRATCHDigestUtils;
import com.dralanor.scratch.core.crypto.SCRATCHHmacUtils;
import com.dralanor.scratch.core.http.SCRATCHHttpMethod;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestFactory;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestParameter;
import com.dralanor.scratch.core.http.SCRATCHHttpResponse;
import com.dralanor.scratch.core.http.SCRATCHHttpResponseMapper;
import com.dralanor.scratch.core.http.SCRATCHURIEncoder;
import com.dralanor.scratch.core.http.SCRATCHUriComponent;
import com.dralanor.scratch.core.io.SCRATCHStreamWrapper;
import com.dralanor.scratch.core.operation.SCRATCHDispatchQueue;
import com.dralanor.scratch.core.operation.SCRATCHHttpOperation;
import com.dralanor.scratch.core.operation.SCRATCHNetworkQueue;
import com.dralanor.scratch.core.operation.SCRATCHOperation;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;
import com.dralanor.scratch.core.s3.SCRATCHS3Environment;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * S3 requests signed with AWS Signature Version 4. The signed headers are host, x-amz-content-sha256
 * and x-amz-date; the signature is computed when the request's headers are fetched, so a resent
 * request gets a fresh date.
 */
public class SCRATCHS3HttpOperationFactoryV4 {
    /**
     * Appears both as the first line of the string to sign and at the start of the Authorization
     * header.
     */
    private static final String ALGORITHM = "AWS4-HMAC-SHA256";
    private static final String SERVICE = "s3";
    /**
     * Lists, lowercase and in sorted order, exactly the headers written into the canonical header
     * block in signedHeaders; adding a signed header means changing both places the same way.
     */
    private static final String SIGNED_HEADERS = "host;x-amz-content-sha256;x-amz-date";

    /**
     * Runs every HMAC step of the key derivation and the final signature.
     */
    private final SCRATCHHmacUtils hmacUtils;
    private SCRATCHS3Environment environment;
    private SCRATCHHttpRequestFactory httpRequestFactory;
    private SCRATCHNetworkQueue networkQueue;
    private SCRATCHOperationQueue operationQueue;
    private SCRATCHDispatchQueue dispatchQueue;
    private SCRATCHHttpHeaderProvider httpHeaderProvider;
    /**
     * Used unchanged as the operation's base URL, and parsed as a URI for the path prefix and Host
     * that get signed; URI.create throws on a null or malformed value.
     */
    private String baseUrl;

    public SCRATCHS3HttpOperationFactoryV4(SCRATCHHmacUtils hmacUtils) {
        this.hmacUtils = hmacUtils;
    }

    public SCRATCHS3HttpOperationFactoryV4 setEnvironment(SCRATCHS3Environment environment) {
        this.environment = environment;
        return this;
    }

    public SCRATCHS3HttpOperationFactoryV4 setHttpRequestFactory(SCRATCHHttpRequestFactory httpRequestFactory) {
        this.httpRequestFactory = httpRequestFactory;
        return this;
    }

    public SCRATCHS3HttpOperationFactoryV4 setNetworkQueue(SCRATCHNetworkQueue networkQueue) {
        this.networkQueue = networkQueue;
        return this;
    }

    public SCRATCHS3HttpOperationFactoryV4 setOperationQueue(SCRATCHOperationQueue operationQueue) {
        this.operationQueue = operationQueue;
        return this;
    }

    public SCRATCHS3HttpOperationFactoryV4 setDispatchQueue(SCRATCHDispatchQueue dispatchQueue) {
        this.dispatchQueue = dispatchQueue;
        return this;
    }

    public SCRATCHS3HttpOperationFactoryV4 setHttpHeaderProvider(SCRATCHHttpHeaderProvider httpHeaderProvider) {
        this.httpHeaderProvider = httpHeaderProvider;
        return this;
    }

    /**
     * The bucket's URL, usually the environment's getAwsBaseUrl().
     */
    public SCRATCHS3HttpOperationFactoryV4 setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Uploads content as the object at key (e.g. "folder/name.png"); the result is true once S3
     * has stored it.
     */
    public SCRATCHOperation<Boolean> createPutOperation(String key, final String contentType, final SCRATCHStreamWrapper content) {
        // Relative to baseUrl; leading slashes of the key are dropped before exactly one is added
        // back, so "//img/x.png" and "img/x.png" give the same path.
        final String requestPath = "/" + encodeKey(key);
        final URI bucketUri = URI.create(baseUrl);
        // The signed path has to be the full path the request reaches, so the bucket URL's raw
        // path goes in front: a raw path of "/bucket" and requestPath "/x.png" give
        // "/bucket/x.png". A null raw path counts as empty.
        final String canonicalUri = (bucketUri.getRawPath() == null ? "" : bucketUri.getRawPath()) + requestPath;
        // Host is a signed header, so this value has to equal what the HTTP client sends.
        final String host = hostHeader(bucketUri);

        return SCRATCHHttpOperation.<Boolean>builder()
                .baseUrl(baseUrl)
                .networkQueue(networkQueue)
                .operationQueue(operationQueue)
                .dispatchQueue(dispatchQueue)
                .httpRequestFactory(httpRequestFactory)
                .httpHeaderProvider(httpHeaderProvider)
                .httpRequestParameter(new SCRATCHHttpRequestParameter() {
                    @Override
                    public String getRequestPath() {
                        return requestPath;
                    }

                    @Override
                    public SCRATCHHttpMethod getHttpMethod() {
                        return SCRATCHHttpMethod.PUT;
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        // Signing here rather than when the operation is built gives each fetch of
                        // the headers a new x-amz-date. The content's SHA-256 digest is sent and
                        // signed as the payload hash, so it has to describe the same bytes that
                        // getRequestBody streams.
                        return signedHeaders("PUT", canonicalUri, host, content.getDigest(SCRATCHDigestTypes.SHA256));
                    }

                    @Override
                    public Map<String, Object> getParameters() {
                        // The canonical request signs an empty query string, so any parameter
                        // added here would also have to go into it.
                        return new HashMap<>();
                    }

                    @Override
                    public SCRATCHHttpRequestBody getRequestBody() {
                        // A new stream on each call, so a resent request has the whole content.
                        return new SCRATCHHttpRequestBody.Builder()
                                .setRequestBody(content.createInputStream())
                                .setRequestContentType(contentType)
                                .build();
                    }
                })
                .httpResponseMapper(new SCRATCHHttpResponseMapper<Boolean>() {
                    @Override
                    public Boolean mapObject(SCRATCHHttpResponse response) {
                        // The response is not read; whatever response the operation hands to this
                        // mapper becomes true.
                        return Boolean.TRUE;
                    }
                })
                .build();
    }

    /**
     * Each segment of the key is percent-encoded and the '/' between segments are kept, e.g.
     * "shots/a b.png" gives "shots/a%20b.png". Leading '/' are dropped.
     */
    private static String encodeKey(String key) {
        // Only leading slashes go, e.g. "//a/b" becomes "a/b"; inner and trailing slashes are
        // kept.
        String trimmedKey = key.replaceFirst("^/+", "");
        List<String> segments = new ArrayList<>();
        // The -1 limit keeps empty segments, so "a//b/" splits into "a", "", "b", "" and rejoins
        // with the same slashes.
        for (String segment : trimmedKey.split("/", -1)) {
            segments.add(SCRATCHURIEncoder.encode(segment, SCRATCHUriComponent.QUERY_PARAM));
        }
        return String.join("/", segments);
    }

    /**
     * The Host header as the HTTP client sends it: the port only when it is not the scheme's default.
     */
    private static String hostHeader(URI uri) {
        int port = uri.getPort();
        // getPort gives -1 when the URI names no port. For example, https with port 443 yields
        // just the host, and https with 8443 yields "host:8443".
        boolean defaultPort = port == -1 || ("https".equalsIgnoreCase(uri.getScheme()) && port == 443) || ("http".equalsIgnoreCase(uri.getScheme()) && port == 80);
        return defaultPort ? uri.getHost() : uri.getHost() + ":" + port;
    }

    private Map<String, String> signedHeaders(String method, String canonicalUri, String host, String payloadHash) {
        // A new formatter on each call, because SimpleDateFormat keeps internal state and must not
        // be shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Sixteen characters: eight date digits, 'T', six time digits and 'Z', all in UTC.
        String amzDate = format.format(new Date());
        // The first eight characters are the yyyyMMdd date, used in the scope and as the first
        // key-derivation input.
        String date = amzDate.substring(0, 8);
        // The same scope string must appear in the string to sign and after the key in Credential,
        // or the two will not match.
        String scope = date + "/" + environment.getAwsRegion() + "/" + SERVICE + "/aws4_request";

        // Lines in order: method, path, an empty query line, the three header lines sorted by
        // name, a blank line closing the header block, the signed-header list, then the payload
        // hash with no trailing newline.
        String canonicalRequest = method + "\n"
                + canonicalUri + "\n"
                + "\n"
                + "host:" + host + "\n"
                + "x-amz-content-sha256:" + payloadHash + "\n"
                + "x-amz-date:" + amzDate + "\n"
                + "\n"
                + SIGNED_HEADERS + "\n"
                + payloadHash;
        // The last line is the SHA-256 digest of the canonical request, as SCRATCHDigestUtils
        // renders it.
        String stringToSign = ALGORITHM + "\n"
                + amzDate + "\n"
                + scope + "\n"
                + SCRATCHDigestUtils.getDigest(SCRATCHDigestTypes.SHA256, canonicalRequest);

        // The derivation starts from "AWS4" followed by the secret, as UTF-8 bytes.
        byte[] signingKey = ("AWS4" + environment.getAwsSecret()).getBytes(StandardCharsets.UTF_8);
        // Each HMAC output becomes the key for the next step, in this fixed order of date, region,
        // service, terminator; changing the order gives a different key.
        for (String part : new String[]{date, environment.getAwsRegion(), SERVICE, "aws4_request"}) {
            signingKey = hmacUtils.hmacSha256(signingKey, part);
        }
        // The signature is the lowercase-or-otherwise hex that SCRATCHBinaryUtils produces from
        // the final HMAC over the string to sign.
        String signature = SCRATCHBinaryUtils.toHex(hmacUtils.hmacSha256(signingKey, stringToSign));

        // Host is signed but not put here; the HTTP client sends it, which is why hostHeader must
        // reproduce its value.
        Map<String, String> headers = new HashMap<>();
        headers.put("x-amz-date", amzDate);
        headers.put("x-amz-content-sha256", payloadHash);
        // Credential names the access key and the scope, and SignedHeaders repeats the list used
        // in the canonical request.
        headers.put("Authorization", ALGORITHM + " Credential=" + environment.getAwsKey() + "/" + scope
                + ", SignedHeaders=" + SIGNED_HEADERS + ", Signature=" + signature);
        return headers;
    }
}
