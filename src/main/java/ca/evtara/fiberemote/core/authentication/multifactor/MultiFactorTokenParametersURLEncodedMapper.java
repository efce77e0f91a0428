/*
 * Builds a form-urlencoded HTTP request body from token request parameters. Each non-null field
 * among client id, grant type, refresh token and scope becomes a key=value pair with its value
 * URL-encoded, and the pairs are joined with "&" in that fixed order.
 */
package ca.evtara.fiberemote.core.authentication.multifactor;

import ca.evtara.fiberemote.core.StringUtils;

import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class MultiFactorTokenParametersURLEncodedMapper {

    private final String CONTENT_TYPE = "application/x-www-form-urlencoded";
    private final String VALUES_FORMAT = "%s=%s";
    private final String SEPARATOR = "&";
    private final String CLIENT_ID_KEY = "client_id";
    private final String GRANT_TYPE_KEY = "grant_type";
    private final String REFRESH_TOKEN_KEY = "refresh_token";
    private final String SCOPE_KEY = "scope";

    /**
     * Null fields are left out, not sent empty; for example client id "c" and scope "a b" with the
     * other two null give "client_id=c&scope=a+b". The content type, compression and chunking
     * arguments go straight to the body builder.
     */
    public SCRATCHHttpRequestBody mapBody(MultiFactorTokenParameters parameters, String contentType, boolean compressBody, boolean chunked) {
        ArrayList<String> tokens = new ArrayList<>();

        if (parameters.getClientId() != null) {
            tokens.add(String.format(VALUES_FORMAT, CLIENT_ID_KEY, encodeValue(parameters.getClientId())));
        }
        if (parameters.getGrantType() != null) {
            tokens.add(String.format(VALUES_FORMAT, GRANT_TYPE_KEY, encodeValue(parameters.getGrantType())));
        }
        if (parameters.getRefreshToken() != null) {
            tokens.add(String.format(VALUES_FORMAT, REFRESH_TOKEN_KEY, encodeValue(parameters.getRefreshToken())));
        }
        if (parameters.getScope() != null) {
            tokens.add(String.format(VALUES_FORMAT, SCOPE_KEY, encodeValue(parameters.getScope())));
        }

        return new SCRATCHHttpRequestBody.Builder().setRequestBody(StringUtils.joinStrings(tokens, SEPARATOR))
                .setRequestContentType(contentType)
                .setCompressBody(compressBody)
                .setChunked(chunked)
                .build();
    }

    /**
     * Every Java platform must support UTF-8, so the catch exists only to satisfy the checked
     * exception.
     */
    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
