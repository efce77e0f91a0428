package com.dralanor.scratch.core.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * A request body: text or a stream, its content type, and how it is sent (gzip-compressed or not,
 * chunked or with a known length). Built with {@link Builder}.
 */
public final class SCRATCHHttpRequestBody {
    public static final String DEFAULT_CONTENT_TYPE = "application/json";

    private final Object requestBody;
    private final String requestContentType;
    private final boolean compressBody;
    private final boolean chunked;

    private SCRATCHHttpRequestBody(Builder builder) {
        this.requestBody = builder.requestBody;
        this.requestContentType = builder.requestContentType;
        this.compressBody = builder.compressBody;
        this.chunked = builder.chunked;
    }

    /**
     * The String or InputStream the body was built from.
     */
    public Object getOriginalRequestBody() {
        return requestBody;
    }

    /**
     * The body as text. A stream body is read to its end as UTF-8, so it can be read only once.
     */
    public String getBodyAsString() {
        if (requestBody instanceof InputStream) {
            try (InputStream inputStream = (InputStream) requestBody) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = inputStream.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return requestBody == null ? null : requestBody.toString();
    }

    /**
     * The body as text without consuming it: null for a stream body.
     */
    public String inspectBodyAsString() {
        return requestBody instanceof InputStream || requestBody == null ? null : requestBody.toString();
    }

    /**
     * The body as UTF-8 bytes without consuming it: null for a stream body.
     */
    public byte[] inspectBodyAsByteArray() {
        String body = inspectBodyAsString();
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    public String getRequestContentType() {
        return requestContentType;
    }

    public boolean isCompressBody() {
        return compressBody;
    }

    public boolean isChunked() {
        return chunked;
    }

    /**
     * Defaults: no body, JSON content type, not compressed, sent with a known length.
     */
    public static class Builder {
        private Object requestBody;
        private String requestContentType = DEFAULT_CONTENT_TYPE;
        private boolean compressBody;
        private boolean chunked;

        public Builder setRequestBody(String requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        public Builder setRequestBody(InputStream requestBody) {
            this.requestBody = requestBody;
            return this;
        }

        /**
         * Null keeps the JSON default.
         */
        public Builder setRequestContentType(String requestContentType) {
            this.requestContentType = requestContentType != null ? requestContentType : DEFAULT_CONTENT_TYPE;
            return this;
        }

        public Builder setCompressBody(boolean compressBody) {
            this.compressBody = compressBody;
            return this;
        }

        public Builder setChunked(boolean chunked) {
            this.chunked = chunked;
            return this;
        }

        public SCRATCHHttpRequestBody build() {
            return new SCRATCHHttpRequestBody(this);
        }
    }
}
