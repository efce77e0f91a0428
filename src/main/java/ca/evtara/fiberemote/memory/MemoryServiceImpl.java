/*
 * Reports the native heap size in use and writes heap dumps for the app. The used-memory query
 * reads the allocated native heap size at once and returns it in a promise that is already
 * resolved. A heap dump is put on the shared operation queue, so dumpHeap returns before the
 * .hprof file is written to the app's private files directory.
 */
package ca.evtara.fiberemote.memory;

import android.content.Context;
import android.os.Debug;

import ca.evtara.fiberemote.core.memory.JavaMemoryService;
import ca.evtara.fiberemote.core.utils.DataUnit;

import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.operation.SCRATCHOperationQueue;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MemoryServiceImpl extends JavaMemoryService
{
    private final Context context;
    private final SCRATCHOperationQueue operationQueue;

    public MemoryServiceImpl(Context context, SCRATCHOperationQueue operationQueue)
    {
        this.context = context;
        this.operationQueue = operationQueue;
    }

    @Override
    public SCRATCHPromise<Integer> getUsedNativeMemoryInKb()
    {
        // Converts the allocated byte count to kilobytes with the binary unit system; the cast
        // below narrows the long result to an int.
        final long usedNativeHeapInKb = DataUnit.BYTES.toKilobytes(Debug.getNativeHeapAllocatedSize(), DataUnit.System.BINARY);
        return SCRATCHPromise.resolved((int)usedNativeHeapInKb);
    }

    @Override
    public void dumpHeap(final String fileName)
    {
        // An empty name gives files such as HeapDump_<timestamp>.hprof, and the name "login" gives
        // HeapDump_login_<timestamp>.hprof.
        final String fileBaseName = fileName.isEmpty() ? "HeapDump" : "HeapDump_" + fileName;
        operationQueue.add(() -> {
            try
            {
                // Short delay before dumping the heap
                Thread.sleep(500);
                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
                // The timestamp in the name stops dumps with the same base name from overwriting
                // each other, down to one-second resolution.
                Debug.dumpHprofData(context.getFilesDir().getAbsolutePath() + "/" +  fileBaseName + "_" + formatter.format(new Date()) + ".hprof");
            }
            catch (IOException | RuntimeException | InterruptedException e)
            {
                // Failures are ignored so that a failed dump does not crash the app.
            }
        });
    }
}
