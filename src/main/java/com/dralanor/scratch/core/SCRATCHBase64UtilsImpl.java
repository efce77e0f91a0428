package com.dralanor.scratch.core;

import android.util.Base64;

/**
 * Base64 codec on the platform implementation. Encoding gives one line without line breaks.
 */
public class SCRATCHBase64UtilsImpl {

    public String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * @throws IllegalArgumentException if the text is not valid Base64
     */
    public byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
