package com.dralanor.scratch.core.io;

import com.dralanor.scratch.core.crypto.SCRATCHDigestTypes;

import java.io.InputStream;

/**
 * Content that can be read more than once, with its length and digest known up front.
 */
public interface SCRATCHStreamWrapper {
    /**
     * Each call returns a new stream positioned at the start of the content.
     */
    InputStream createInputStream();

    int contentLength();

    /**
     * Lowercase hex digest of the whole content.
     */
    String getDigest(SCRATCHDigestTypes type);
}
