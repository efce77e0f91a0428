/*
 * Builder collects the method, headers, query parameters, path variables and body, and
 * build(scope) resolves the path once through the scope's property resolver. Path variable values
 * are escaped when they are added, so the resolver inserts them as given. Because the resolver
 * checks its params map before properties, a path variable overrides any property with the same
 * name. The built object only answers getters, and its headers and parameters keep the order in
 * which they were added.
 */
package com.dralanor.itch.http;

import com.dralanor.itch.core.ItchScope;
import com.dralanor.scratch.core.http.SCRATCHHttpMethod;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestBody;
import com.dralanor.scratch.core.http.SCRATCHHttpRequestParameter;
import com.dralanor.scratch.core.http.SCRATCHURIEncoder;
import com.dralanor.scratch.core.http.SCRATCHUriComponent;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request built from a path template such as "/tvAccounts/{tvAccount}/recordings". The
 * template is resolved by the scope's property resolver when the request is built: path variables
 * (escaped as their Encoding says) fill their "{name}", and other placeholders take property values.
 */
public final class ItchRequestParameter implements SCRATCHHttpRequestParameter {
    /**
     * Besides ASCII letters and digits, QUERY encoding keeps the URL delimiters and '%' unchanged,
     * so existing %-escapes are not escaped a second time.
     */
    private static final String URL_CHARACTERS_KEPT_BY_QUERY_ENCODING = "-._~:/?#[]@!$&'()*+,;=%";

    private final String requestPath;
    private final SCRATCHHttpMethod httpMethod;
    private final Map<String, String> headers;
    private final Map<String, Object> parameters;
    private final SCRATCHHttpRequestBody requestBody;

    private ItchRequestParameter(String requestPath, Builder builder) {
        this.requestPath = requestPath;
        this.httpMethod = builder.httpMethod;
        // The maps are copied and wrapped, so later calls on the Builder cannot change a built
        // request and callers cannot modify the maps.
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.parameters = Collections.unmodifiableMap(new LinkedHashMap<>(builder.parameters));
        this.requestBody = builder.requestBody;
    }

    /**
     * The two type arguments name the request body and response types of the call being built;
     * they are not needed to build the request.
     */
    public static <BODY, RESPONSE> Builder get(String pathTemplate) {
        return new Builder(SCRATCHHttpMethod.GET, pathTemplate);
    }

    public static Builder post(String pathTemplate) {
        return new Builder(SCRATCHHttpMethod.POST, pathTemplate);
    }

    public static Builder put(String pathTemplate) {
        return new Builder(SCRATCHHttpMethod.PUT, pathTemplate);
    }

    public static Builder patch(String pathTemplate) {
        return new Builder(SCRATCHHttpMethod.PATCH, pathTemplate);
    }

    public static Builder delete(String pathTemplate) {
        return new Builder(SCRATCHHttpMethod.DELETE, pathTemplate);
    }

    @Override
    public String getRequestPath() {
        return requestPath;
    }

    @Override
    public SCRATCHHttpMethod getHttpMethod() {
        return httpMethod;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public Map<String, Object> getParameters() {
        return parameters;
    }

    @Override
    public SCRATCHHttpRequestBody getRequestBody() {
        return requestBody;
    }

    /**
     * Package-private so Builder.pathVariable can call it; switching on a null encoding throws
     * NullPointerException.
     */
    static String encode(String value, ItchPathVariable.Encoding encoding) {
        switch (encoding) {
            case PATH_SEGMENT:
                return SCRATCHURIEncoder.encode(value, SCRATCHUriComponent.PATH_SEGMENT);
            case QUERY:
                return encodeUrlCharactersOnly(value);
            case NONE:
            default:
                return value;
        }
    }

    private static String encodeUrlCharactersOnly(String value) {
        StringBuilder encoded = new StringBuilder(value.length());
        // Works on UTF-8 bytes, so one non-ASCII character becomes several escapes; for example,
        // 'é' gives %C3%A9.
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            // Masking turns Java's signed byte into the range 0 to 255, so the bytes of multi-byte
            // characters compare as 0x80 or above rather than as negative values.
            int c = b & 0xff;
            boolean alphanumeric = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
            // Only ASCII bytes are looked up in the kept set; a space (0x20) is not in it and
            // becomes %20.
            if (alphanumeric || (c < 0x80 && URL_CHARACTERS_KEPT_BY_QUERY_ENCODING.indexOf(c) >= 0)) {
                encoded.append((char) c);
            } else {
                // Two uppercase hex digits per byte; for example, a double quote (0x22) gives %22.
                encoded.append('%').append(String.format("%02X", c));
            }
        }
        return encoded.toString();
    }

    /**
     * Collects a request's parts. Null header and parameter values are left out; a null path
     * variable fills its placeholder with nothing. A name given twice keeps the last value.
     */
    public static final class Builder {
        private final SCRATCHHttpMethod httpMethod;
        private final String pathTemplate;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private final Map<String, Object> parameters = new LinkedHashMap<>();
        private final Map<String, Object> pathVariables = new LinkedHashMap<>();
        private SCRATCHHttpRequestBody requestBody;

        /**
         * Only the static factories create builders, so the method is fixed from the start.
         */
        private Builder(SCRATCHHttpMethod httpMethod, String pathTemplate) {
            this.httpMethod = httpMethod;
            this.pathTemplate = pathTemplate;
        }

        public Builder header(String name, String value) {
            if (value != null) {
                headers.put(name, value);
            }
            return this;
        }

        /**
         * Adds a query parameter.
         */
        public Builder param(String name, Object value) {
            // A null value is skipped rather than stored, so it does not remove a value given
            // earlier under the same name.
            if (value != null) {
                parameters.put(name, value);
            }
            return this;
        }

        public Builder pathVariable(String name, Object value, ItchPathVariable.Encoding encoding) {
            // A null value maps to an empty string, which still counts as present, so it also
            // stops a property of the same name from filling the placeholder. String.valueOf turns
            // numbers and other objects into their text first.
            pathVariables.put(name, value == null ? "" : encode(String.valueOf(value), encoding));
            return this;
        }

        public Builder body(SCRATCHHttpRequestBody requestBody) {
            // A later call replaces the body, and null clears it.
            this.requestBody = requestBody;
            return this;
        }

        public ItchRequestParameter build(ItchScope scope) {
            // With template "/a/{id}" and pathVariable id set to 7, this yields "/a/7"; only brace
            // pairs without nested braces are matched.
            String requestPath = scope.getPropertyResolver().resolve(pathTemplate, pathVariables);
            // The constructor copies the builder's current maps, so the builder can go on being
            // used after build.
            return new ItchRequestParameter(requestPath, this);
        }
    }
}
