/*
 * Stores retail demo models as strings. Bundled models are read as plain text straight from a file
 * path. Remote models are written, read and deleted as serialized String objects through the
 * StreamStore. IOExceptions are logged and swallowed, so the loads return null and save simply
 * returns; callers must treat null as a missing model. Streams are closed quietly in finally
 * blocks, the wrapping stream before the underlying one.
 */
package ca.evtara.fiberemote.core.demo.retail.utility.impl;

import ca.evtara.fiberemote.core.demo.retail.utility.RetailDemoDiskStorage;
import ca.evtara.fiberemote.core.logging.lazy.LazyLogger;
import ca.evtara.fiberemote.core.serialization.FonseObjectInputStream;
import ca.evtara.fiberemote.core.serialization.FonseObjectOutputStream;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.io.SCRATCHIOUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class RetailDemoDiskStorageImpl implements RetailDemoDiskStorage {

    private final Logger logger = new LazyLogger(LoggerFactory.withName(this.getClass()));
    
    private final StreamStore streamStore;

    public RetailDemoDiskStorageImpl(StreamStore streamStore) {
        this.streamStore = streamStore;
    }

    @Override
    public String loadBundledModel(String categoryModelFilePath) {
        FileInputStream fileInputStream = null;
        BufferedReader bufferedReader = null;
        try {
            
            // Reads from the file system, not the StreamStore, so the argument must be a real file
            // path. A missing file throws FileNotFoundException, which is an IOException, so the
            // method logs it and returns null.
            fileInputStream = new FileInputStream(categoryModelFilePath);
            // No charset is given, so the bytes are decoded with the platform default charset.
            bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));

            String lineChunk = bufferedReader.readLine();

            StringBuilder builder = new StringBuilder();
            // readLine strips line terminators, so a newline is appended after every line. For
            // example, a file containing "a\r\nb" with no final newline comes back as "a\nb\n". An
            // empty file yields an empty string, not null.
            while (lineChunk != null) {
                builder.append(lineChunk);
                builder.append("\n");
                lineChunk = bufferedReader.readLine();
            }

            logger.i("RD - Loaded bundled model: %s", categoryModelFilePath);
            return builder.toString();
        } catch (IOException ioe) {
            logger.e(ioe, "RD - Error loading bundled model: %s", categoryModelFilePath);
            return null;
        } finally {
            SCRATCHIOUtils.closeQuietly(bufferedReader);
            SCRATCHIOUtils.closeQuietly(fileInputStream);
        }
    }

    @Override
    public String loadRemoteModel(String categoryModelFilePath) {
        // The stream is created before the try block. When the store returns null, the read is
        // skipped and the method falls through to return null without logging.
        InputStream inputStream = this.streamStore.createInputStream(categoryModelFilePath);
        FonseObjectInputStream fonseObjectInputStream = null;
        try {

            if (inputStream != null) {
                fonseObjectInputStream = new FonseObjectInputStream(inputStream);
                Object mainFeedObject = fonseObjectInputStream.readObject();
                // Any object that is not a String, including null, is ignored, and the method
                // returns null.
                if (mainFeedObject instanceof String) {
                    logger.i("RD - Loaded model: %s", categoryModelFilePath);
                    return (String) mainFeedObject;
                }
            }
        } catch (IOException ioe) {
            logger.e(ioe, "RD - Error loading model: %s", categoryModelFilePath);
        } finally {
            SCRATCHIOUtils.closeQuietly(fonseObjectInputStream);
            SCRATCHIOUtils.closeQuietly(inputStream);
        }
        return null;
    }

    @Override
    public void saveRemoteModel(String categoryModelFilePath, String categoryModelContent) {
        // When the store returns no stream, nothing is written and no log line is produced.
        OutputStream outputStream = this.streamStore.createOutputStream(categoryModelFilePath);
        FonseObjectOutputStream fonseObjectOutputStream = null;
        try {
            if (outputStream != null) {
                fonseObjectOutputStream = new FonseObjectOutputStream(outputStream);
                // The content is written as a serialized String object, which is the form
                // loadRemoteModel checks for when it reads the model back.
                fonseObjectOutputStream.writeObject(categoryModelContent);
                logger.i("RD - Saved model: %s", categoryModelFilePath);
            }
        } catch (IOException ioe) {
            logger.e(ioe, "RD - Error saving model: %s", categoryModelFilePath);
        } finally {
            SCRATCHIOUtils.closeQuietly(fonseObjectOutputStream);
            SCRATCHIOUtils.closeQuietly(outputStream);
        }
    }

    @Override
    public void deleteRemoteModel(String categoryModelFilePath) {
        // Delegates entirely to the store, with no logging or error handling here.
        this.streamStore.deleteStream(categoryModelFilePath);
    }
}
