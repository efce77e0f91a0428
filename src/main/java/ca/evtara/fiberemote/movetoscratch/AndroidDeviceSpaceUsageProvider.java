/*
 * Measures storage space for the device and for the app's storage folder. The asynchronous path
 * runs an operation that walks the app folder recursively and adds up file sizes. It combines that
 * total with the volume's total and available bytes from StatFs and hands the result to a promise.
 * Subfolder sizes are stored in a static map that every provider and operation shares, so
 * unchanged folders are not scanned again on later calls. Canceling the walk makes it return -1,
 * and the operation then reports an all-zero usage.
 */
package ca.evtara.fiberemote.movetoscratch;

import android.os.StatFs;
import android.util.Log;

import androidx.annotation.NonNull;

import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsage;
import ca.evtara.fiberemote.core.movetoscratch.device.SCRATCHDeviceSpaceUsageProvider;
import ca.evtara.fiberemote.core.movetoscratch.device.impl.SCRATCHDeviceSpaceUsageImpl;

import com.dralanor.scratch.core.Validate;
import com.dralanor.scratch.core.event.SCRATCHPromise;
import com.dralanor.scratch.core.event.SCRATCHPromiseHelpers;
import com.dralanor.scratch.core.event.SCRATCHSubscriptionManager;
import com.dralanor.scratch.core.operation.SCRATCHShallowOperation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AndroidDeviceSpaceUsageProvider implements SCRATCHDeviceSpaceUsageProvider
{
    /**
     * Static, so cached sizes outlive each operation and are shared by all of them; entries are
     * only ever added here.
     */
    private static final Map<String, Long> directorySizeCache = new HashMap<>();

    @Override
    @NonNull
    public SCRATCHPromise<SCRATCHDeviceSpaceUsage> getDeviceSpaceUsagePromise(String appStorageBasePath, SCRATCHSubscriptionManager subscriptionManager)
    {
        // Each call builds a new operation, so the cancel flag of one request never affects
        // another.
        return SCRATCHPromiseHelpers.startOperationAndGetPromise(new getDeviceSpaceUsageOperation(appStorageBasePath), subscriptionManager);
    }

    @Override
    public long getDeviceAvailableSpaceInBytes(String appStorageBasePath)
    {
        try
        {
            StatFs internalStatFs = new StatFs(appStorageBasePath);
            return internalStatFs.getAvailableBytes();
        }
        catch (IllegalArgumentException exception)
        {
            Log.e("DeviceSpaceUsage", "getDeviceAvailableSpaceInBytes: ", exception);
            // A path that StatFs rejects reports 0 available bytes instead of passing the
            // exception on.
            return 0;
        }
    }

    private static class getDeviceSpaceUsageOperation extends SCRATCHShallowOperation<SCRATCHDeviceSpaceUsage>
    {
        /**
         * Set by cancel and checked by getDirectorySize before each folder and each entry, so the
         * walk stops at the next check rather than at once.
         */
        private boolean isCanceled = false;
        private final String appStorageBasePath;

        public getDeviceSpaceUsageOperation(String appStorageBasePath)
        {
            this.appStorageBasePath = appStorageBasePath;
        }

        @Override
        public void start()
        {
            super.start();

            long appUsedSpaceInBytes = getAppUsedSpaceInBytes(appStorageBasePath);
            // Default all-zero usage, kept when the walk was canceled or StatFs rejects the path.
            SCRATCHDeviceSpaceUsageImpl deviceSpaceUsage = new SCRATCHDeviceSpaceUsageImpl(0, 0, 0);
            if (appUsedSpaceInBytes != -1)
            {
                try
                {
                    StatFs internalStatFs = new StatFs(appStorageBasePath);
                    // Arguments are total bytes, available bytes, then the bytes used under the
                    // app folder.
                    deviceSpaceUsage = new SCRATCHDeviceSpaceUsageImpl(internalStatFs.getTotalBytes(), internalStatFs.getAvailableBytes(), appUsedSpaceInBytes);
                }
                catch (IllegalArgumentException exception)
                {
                    Log.e("DeviceSpaceUsage", "getDeviceSpaceUsage: ", exception);
                }
            }
            // Success is dispatched even after cancellation, carrying the zero usage in that case.
            dispatchSuccess(deviceSpaceUsage);
        }

        @Override
        public void cancel()
        {
            super.cancel();
            isCanceled = true;
        }

        private long getAppUsedSpaceInBytes(String appStorageBasePath)
        {
            File file = new File(appStorageBasePath);
            return getDirectorySize(file);
        }

        // Returns -1 when the operation was canceled.
        private long getDirectorySize(File file)
        {
            if (isCanceled)
            {
                return -1;
            }

            long fileSize = 0;
            File[] files = file.listFiles();
            // listFiles returns null for a plain file, a missing path or an unreadable folder, so
            // the size is 0 in those cases rather than the entry's own length.
            if (files != null)
            {
                // Start with the size of the folder entry itself.
                fileSize = file.length();
            }
            else
            {
                // Not a listable directory
                return fileSize;
            }

            for (File f : files)
            {
                if (isCanceled)
                {
                    return -1;
                }

                if (f.isFile())
                {
                    // Simple file that reports its size.
                    fileSize += f.length();
                }
                else
                {
                    // Entries that are neither regular files nor directories add nothing.
                    if (f.isDirectory())
                    {
                        // File is a folder, check in cache before going deeper.
                        long folderSize;
                        // The key joins the path and the last-modified millis, so "/a/b" with 1234
                        // gives "/a/b1234"; a new timestamp makes a new key and the old entry
                        // stays in the map.
                        String key = f.getPath() + f.lastModified();
                        if (directorySizeCache.containsKey(key))
                        {
                            folderSize = Validate.notNull(directorySizeCache.get(key));
                        }
                        else
                        {
                            folderSize = getDirectorySize(f);
                            // Canceled walks are not cached, so a partial total never becomes a
                            // stored size.
                            if (folderSize != -1)
                            {
                                directorySizeCache.put(key, folderSize);
                            }
                        }
                        // Passes cancellation up through every level of the recursion.
                        if (folderSize == -1)
                        {
                            return -1;
                        }
                        fileSize += folderSize;
                    }
                }
            }
            return fileSize;
        }
    }
}
