package com.dralanor.scratch.core.http;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reverses SCRATCHURIEncoder: each %XX escape becomes its byte and the bytes are read as UTF-8.
 * '+' is kept as it is, and a '%' not followed by two hex digits is kept literally.
 */
public class SCRATCHURIDecoder {
    public String decode(String value) {
        if (value == null || value.indexOf('%') < 0) {
            return value;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(value.length());
        StringBuilder decoded = new StringBuilder(value.length());
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            int high = i + 2 < value.length() ? Character.digit(value.charAt(i + 1), 16) : -1;
            int low = high >= 0 ? Character.digit(value.charAt(i + 2), 16) : -1;
            if (c == '%' && low >= 0) {
                // Consecutive escapes are gathered first, so a multi-byte character decodes whole.
                bytes.write((high << 4) | low);
                i += 3;
            } else {
                flush(bytes, decoded);
                decoded.append(c);
                i++;
            }
        }
        flush(bytes, decoded);
        return decoded.toString();
    }

    private static void flush(ByteArrayOutputStream bytes, StringBuilder decoded) {
        if (bytes.size() > 0) {
            decoded.append(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            bytes.reset();
        }
    }
}
