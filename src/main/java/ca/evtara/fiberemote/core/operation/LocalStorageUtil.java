/*
 * Serializes objects into named streams of a StreamStore and reads them back. save only queues a
 * task; the task writes the object to a temporary output and then commits it with
 * saveToFinalDestination. If any step throws IOException, the write is retried once through a
 * temporary file created with the flag set to true, which the error messages call a local temp
 * file. load runs on the calling thread and returns null whenever nothing usable can be read.
 * Failures are reported through the CrashlyticsAdapter, except corrupted input on load, which is
 * only logged.
 */
package ca.evtara.fiberemote.core.operation;

import ca.evtara.fiberemote.core.serialization.FonseObjectInputStream;
import ca.evtara.fiberemote.core.serialization.FonseObjectOutputStream;
import ca.evtara.fiberemote.core.utils.StreamStore;
import ca.evtara.fiberemote.core.utils.TemporaryFileOutputStream;
import ca.evtara.fiberemote.ticore.logging.CrashlyticsAdapter;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import com.dralanor.scratch.core.io.SCRATCHIOUtils;
import com.dralanor.scratch.core.operation.SCRATCHNormalQueueTask;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamCorruptedException;

public final class LocalStorageUtil
{
    private LocalStorageUtil()
    {
    }

    /**
     * Returns at once; the object is serialized only when the queue runs the task, so changes made
     * to it before then are saved too.
     */
    public static <T> void save(final StreamStore streamStore, final String streamName, final T object, final CrashlyticsAdapter crashlyticsAdapter, SCRATCHOperationQueue operationQueue)
    {
        operationQueue.add(new SCRATCHNormalQueueTask()
        {
            @Override
            public void run()
            {
                saveInternal(streamStore, streamName, object, crashlyticsAdapter);
            }
        });
    }

    /**
     * Writes through a temporary stream created with the flag false. A false result from
     * saveToFinalDestination is reported, not thrown.
     */
    private static <T> void saveInternal(StreamStore streamStore, String streamName, T object, CrashlyticsAdapter crashlyticsAdapter)
    {
        TemporaryFileOutputStream temporaryFileOutputStream = null;
        FonseObjectOutputStream fonseObjectOutputStream = null;

        try
        {
            temporaryFileOutputStream = streamStore.createTemporaryFileOutputStream(streamName, false);
            fonseObjectOutputStream = new FonseObjectOutputStream(temporaryFileOutputStream.outputStream());
            fonseObjectOutputStream.writeObject(object);
            // Flushing pushes buffered serialized bytes into the temporary stream before it is
            // committed.
            fonseObjectOutputStream.flush();
            if (!temporaryFileOutputStream.saveToFinalDestination())
            {
                crashlyticsAdapter.recordException(new Exception(String.format("Error saving data to local storage for %s (saveToFinalDestination failed)", streamName)), true);
            }
        }
        catch (IOException e)
        {
            // IOException is caught before Throwable, so an IO failure in any step (creating the
            // stream, writing, flushing or committing) gets exactly one retry. The finally block
            // that closes this attempt's streams runs only after the retry returns.
            saveWithLocalTemporaryFile(streamStore, streamName, object, crashlyticsAdapter);
        }
        catch (Throwable t)
        {
            crashlyticsAdapter.recordException(new Exception(String.format("Error saving data to local storage for %s", streamName), t), true);
        }
        finally
        {
            // The object stream is closed before the temporary stream it wraps.
            SCRATCHIOUtils.closeQuietly(fonseObjectOutputStream);
            SCRATCHIOUtils.closeQuietly(temporaryFileOutputStream);
        }
    }

    /**
     * Same steps as saveInternal, with the flag true. Every Throwable is reported here, so there
     * is no further fallback after this attempt.
     */
    private static <T> void saveWithLocalTemporaryFile(StreamStore streamStore, String streamName, T object, CrashlyticsAdapter crashlyticsAdapter)
    {
        TemporaryFileOutputStream temporaryFileOutputStream = null;
        FonseObjectOutputStream fonseObjectOutputStream = null;

        try
        {
            temporaryFileOutputStream = streamStore.createTemporaryFileOutputStream(streamName, true);
            fonseObjectOutputStream = new FonseObjectOutputStream(temporaryFileOutputStream.outputStream());
            fonseObjectOutputStream.writeObject(object);
            fonseObjectOutputStream.flush();
            if (!temporaryFileOutputStream.saveToFinalDestination())
            {
                crashlyticsAdapter.recordException(new Exception(String.format("Error saving data to local storage (local temp file) for %s (saveToFinalDestination failed)", streamName)), true);
            }
        }
        catch (Throwable t)
        {
            crashlyticsAdapter.recordException(new Exception(String.format("Error saving data to local storage (using local temp file) for %s", streamName), t), true);
        }
        finally
        {
            SCRATCHIOUtils.closeQuietly(fonseObjectOutputStream);
            SCRATCHIOUtils.closeQuietly(temporaryFileOutputStream);
        }
    }

    /**
     * @param verifyGeneratedByCurrentApplicationVersion when <code>true</code>, only data written by the same app version is read
     * @param <T>              the type loaded from the file with the given <code>streamName</code>.
     */
    public static <T> T load(final StreamStore streamStore, final String streamName, final boolean verifyGeneratedByCurrentApplicationVersion, final CrashlyticsAdapter crashlyticsAdapter)
    {
        // Stays null when createInputStream gives null, when the version check fails, or when
        // reading throws. For example, with verification on and data written by another app
        // version, it returns null without reading the object.
        T object = null;
        InputStream inputStream = streamStore.createInputStream(streamName);

        if (inputStream != null)
        {
            try
            {
                FonseObjectInputStream fonseObjectInputStream = null;
                try
                {
                    fonseObjectInputStream = new FonseObjectInputStream(inputStream);
                    // The condition short-circuits, so the version is not checked when
                    // verification is off.
                    if (!verifyGeneratedByCurrentApplicationVersion || fonseObjectInputStream.isGeneratedBySameAppVersion())
                    {
                        // This cast is unchecked, so a stored object of the wrong type fails with
                        // ClassCastException at the caller's assignment, not here.
                        object = (T) fonseObjectInputStream.readObject();
                    }
                }
                catch (StreamCorruptedException streamCorruptedException)
                {
                    //Do not notify crashlytics for corrupted files.
                    LoggerFactory.withName(LocalStorageUtil.class).build().e(streamCorruptedException, "StreamCorruptedException should not be log into Crashlytics");
                }
                finally
                {
                    // The inner finally closes the wrapper; the outer one also closes the raw
                    // stream, which covers a FonseObjectInputStream constructor that throws.
                    SCRATCHIOUtils.closeQuietly(fonseObjectInputStream);
                }
            }
            catch (Throwable t)
            {
                // Any other failure is wrapped in a RuntimeException and reported, and null is
                // returned.
                crashlyticsAdapter.recordException(new RuntimeException(String.format("Error loading data from local storage for %s", streamName), t), true);
            }
            finally
            {
                SCRATCHIOUtils.closeQuietly(inputStream);
            }
        }
        return object;
    }
}
