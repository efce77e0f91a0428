package ca.evtara.fiberemote.core.utils;

import java.io.Closeable;
import java.io.OutputStream;

/**
 * Writes to a temporary file; {@link #saveToFinalDestination()} moves the temporary file to its final destination.
 *
 * @see FileUtils#createNewTemporaryFile(String, String)
 */
public interface TemporaryFileOutputStream extends Closeable {
    OutputStream outputStream();

    /**
     * Close first so all buffered data has reached the temporary file.
     */
    boolean saveToFinalDestination();
}
