package com.evtara.cts.iptv.companion.sdk.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

/**
 * Utility class for HttpURLConnection usage
 */

public final class HttpUrlConnectionUtil {

    /**
     * Converts the UTF-8 encoded InputStream to a String.
     *
     * @param stream The InputStream
     * @return Returns the response as a String
     * @throws IOException Throws if a read error happens
     */
    public static String getResponseString(InputStream stream) throws IOException {
        // Reads the stream to its end without closing it, so the caller still owns and must close
        // the stream.
        return IOUtils.toString(stream, "UTF-8");
    }
}
