package com.dralanor.scratch.core.io;

import java.io.Closeable;
import java.io.IOException;

public final class SCRATCHIOUtils {
    private SCRATCHIOUtils() {
    }

    /**
     * Closes the stream if there is one and ignores any IOException from closing.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // Nothing useful can be done once closing fails.
            }
        }
    }

    /**
     * Closes each one in turn; a failure on one does not stop the others.
     */
    public static void closeQuietly(Iterable<? extends Closeable> closeables) {
        if (closeables != null) {
            for (Closeable closeable : closeables) {
                closeQuietly(closeable);
            }
        }
    }
}
