package ca.evtara.fiberemote.core.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Callers must handle null from createInputStream. Data written through a temporary stream appears
 * under its name only after saveToFinalDestination.
 */
public interface StreamStore {
    /**
     * @param name the name of the stream to open.
     * @return a {@link InputStream} corresponding to the stored stream else null if the stream doesn't exist.
     * @see this#createOutputStream(String)
     */
    InputStream createInputStream(String name);

    /**
     * @param name the name of the stream to write to.
     * @return an {@link OutputStream} for writing data to file.
     * @see this#createInputStream(String)
     */
    OutputStream createOutputStream(String name);

    /**
     * @param name                 the name of the stream to open.
     * @param createInBaseDirectory if `true` the temporary file is first created in the base directory.
     * @return a {@link TemporaryFileOutputStream} which is easier and safer to use than a raw OutputStream.
     */
    TemporaryFileOutputStream createTemporaryFileOutputStream(String name, boolean createInBaseDirectory);

    /**
     * Delete the file corresponding to the stream's name
     *
     * @param name name of the stream to delete
     * @return true if the file was successfully deleted, false otherwise
     */
    boolean deleteStream(String name);

    /**
     * Retain only the `count` most recent streams corresponding to the extension, delete the rest.
     *
     * @param extension files corresponding to that extension
     * @param count     count of streams to keep
     */
    void retainMostRecentStreamsForExtension(String extension, int count);

    /**
     * Return a list of all files in the store
     *
     * @return a list of all file names in the store. Return an empty list when the store is empty.
     */
    List<String> listAllFiles();
}
