/*
 * Pairs an output stream on a temporary file with the temporary and final paths, so the finished
 * file can be moved onto its destination.
 */
package ca.evtara.fiberemote.core.utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class TemporaryFileOutputStreamImpl implements TemporaryFileOutputStream {
    private final OutputStream outputStream;
    private final String temporaryPath;
    private final String finalPath;

    TemporaryFileOutputStreamImpl(OutputStream outputStream, String temporaryPath, String finalPath) {
        this.outputStream = outputStream;
        this.temporaryPath = temporaryPath;
        this.finalPath = finalPath;
    }

    @Override
    public boolean saveToFinalDestination() {
        File temporaryFile = new File(temporaryPath);
        File destinationFile = new File(finalPath);
        // A single File.renameTo, which reports failure as false instead of throwing; the stream
        // is not closed here.
        return temporaryFile.renameTo(destinationFile);
    }

    @Override
    public void close() throws IOException {
        outputStream.close();
    }

    @Override
    public OutputStream outputStream() {
        return outputStream;
    }
}
