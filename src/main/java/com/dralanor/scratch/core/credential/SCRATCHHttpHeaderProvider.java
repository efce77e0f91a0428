package com.dralanor.scratch.core.credential;

import com.dralanor.scratch.core.operation.SCRATCHOperationError;

import java.util.List;
import java.util.Map;

/**
 * Interface for getting HTTP headers and processing HTTP errors.
 */
public interface SCRATCHHttpHeaderProvider {
    /**
     * Get appropriate HTTP headers according to endpoint url and parameters.
     *
     * @param httpHeaderType specify if we have to generate differents type of headers/credentials
     * @param parameters the constant parameters of Endpoint, used for headers generation
     * @param callback the callback to set up a listener for onHeadersReceived and onFetchHeadersError.
     */
    void fetchHeaders(final String httpHeaderType, Map<String, Object> parameters, final HeadersReadyCallback callback);

    /**
     * Process error's HTTP response.
     *
     * @param path the path called in your request from your provider
     * @param statusCode the HTTP status code from your provider
     * @param headers the HTTP headers from your provider
     * @param payload the payload from your provider
     * @return true if the SCRATCHHttpHeaderProvider process the error, false otherwise
     */
    boolean processHttpError(String path, int statusCode, String payload, Map<String, String> headers);

    /**
     * Receives the result of fetchHeaders: either the generated headers or the errors that
     * prevented generating them.
     */
    interface HeadersReadyCallback {
        /**
         *
         * @param headers the generated headers ready to use in a request to the endpoint's input type provider.
         */
        void onHeadersReceived(Map<String, String> headers);

        /**
         *
         * @param errors the errors that block the generation of the headers to the endpoint.
         */
        void onFetchHeadersError(List<SCRATCHOperationError> errors);
    }
}
