/*
 * Wraps another response so that its conversion can be stopped. Every getter forwards to the
 * wrapped response; only getBodyData differs, wrapping the stream so that each read checks a
 * cancel flag. getBody and getJsonBody are forwarded unchanged and are not stopped by cancel. Once
 * set, the flag is never cleared.
 */
package com.dralanor.scratch.core.http;

import com.dralanor.scratch.core.event.SCRATCHCancelable;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Wraps a response while it is converted. After cancel, the body stream stops: its reads fail with
 * an IOException, so a long conversion such as an image decode ends early.
 */
public class SCRATCHCancellableHttpResponse implements SCRATCHHttpResponse, SCRATCHCancelable {
    private final SCRATCHHttpResponse response;
    /**
     * Volatile so a cancel from another thread is seen by the converting thread. Every
     * CancellableInputStream reads it on each call, so one cancel stops all streams handed out,
     * including earlier ones.
     */
    private volatile boolean cancelled;

    public SCRATCHCancellableHttpResponse(SCRATCHHttpResponse response) {
        this.response = response;
    }

    @Override
    public void cancel() {
        // Only sets the flag and does not close the wrapped stream, so a read already inside it
        // finishes and the next call fails.
        cancelled = true;
    }

    @Override
    public int getStatusCode() {
        return response.getStatusCode();
    }

    @Override
    public String getHeader(String name) {
        return response.getHeader(name);
    }

    @Override
    public Map<String, String> getHeaders() {
        return response.getHeaders();
    }

    @Override
    public String getBody() {
        return response.getBody();
    }

    @Override
    public InputStream getBodyData() {
        InputStream bodyData = response.getBodyData();
        // A null stream is returned as null rather than wrapped.
        return bodyData == null ? null : new CancellableInputStream(bodyData);
    }

    @Override
    public SCRATCHJsonRootNode getJsonBody() {
        return response.getJsonBody();
    }

    @Override
    public ResponseSource getSource() {
        return response.getSource();
    }

    private class CancellableInputStream extends FilterInputStream {
        CancellableInputStream(InputStream in) {
            super(in);
        }

        /**
         * Checked before delegating, so cancel takes effect at the next call, not partway through
         * one.
         */
        private void checkCancelled() throws IOException {
            if (cancelled) {
                throw new IOException("Response cancelled");
            }
        }

        @Override
        public int read() throws IOException {
            checkCancelled();
            return super.read();
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // FilterInputStream.read(byte[]) calls this method, so it is checked too; available,
            // mark and close pass through unchecked.
            checkCancelled();
            return super.read(buffer, offset, length);
        }

        @Override
        public long skip(long count) throws IOException {
            checkCancelled();
            return super.skip(count);
        }
    }
}
