/*
 * Adds request-body mapping to a JSON response mapper: each mapBody overload serialises the input
 * with objectToString and builds a request body, and the longer overloads also set the content
 * type, compression and chunking.
 */
package com.dralanor.scratch.core.http;

public abstract class SCRATCHHttpJsonBidirectionalMapperImpl<T> extends SCRATCHHttpJsonResponseMapperImpl<T> {
    public SCRATCHHttpRequestBody mapBody(T input) {
        return new SCRATCHHttpRequestBody.Builder().setRequestBody(objectToString(input)).build();
    }

    public SCRATCHHttpRequestBody mapBody(T input, String requestContentType) {
        return new SCRATCHHttpRequestBody.Builder().setRequestBody(objectToString(input)).setRequestContentType(requestContentType).build();
    }

    public SCRATCHHttpRequestBody mapBody(T input, String requestContentType, boolean compressBody) {
        return new SCRATCHHttpRequestBody.Builder().setRequestBody(objectToString(input)).setRequestContentType(requestContentType).setCompressBody(compressBody).build();
    }

    /**
     * disableChunked is inverted, so passing true builds a body with chunking off.
     */
    public SCRATCHHttpRequestBody mapBody(T input, String requestContentType, boolean compressBody, boolean disableChunked) {
        return new SCRATCHHttpRequestBody.Builder().setRequestBody(objectToString(input)).setRequestContentType(requestContentType).setCompressBody(compressBody).setChunked(!disableChunked).build();
    }

    /**
     * Produces the exact text placed in every request body built here.
     */
    public abstract String objectToString(T object);
}
