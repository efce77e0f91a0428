/*
 * Names a file by a base path, a relative path and a filename, plus a removable-storage flag, and
 * joins the non-empty parts with slashes into one path string. It converts to the library's
 * SCRATCHFileDescriptor, which carries only the three strings. It acts as a value: equality and
 * hashing cover all four fields.
 */
package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;

import java.io.Serializable;

public class FileDescriptor implements Serializable
{

    private final String basePath;

    private final String path;

    private final String filename;

    private final boolean isOnRemovableStorage;

    /**
     * Descriptors made with this constructor are not on removable storage.
     */
    public FileDescriptor(String basePath, String path, String filename)
    {
        this(basePath, path, filename, false);
    }

    public FileDescriptor(String basePath, String path, String filename, boolean isOnRemovableStorage)
    {
        this.basePath = basePath;
        this.path = path;
        this.filename = filename;
        this.isOnRemovableStorage = isOnRemovableStorage;
    }

    public SCRATCHFileDescriptor toSCRATCHFileDescriptor()
    {
        return new SCRATCHFileDescriptor(basePath, path, filename);
    }

    /**
     * Empty path and filename parts are skipped: ("/data", "downloads", "vods.json") yields
     * "/data/downloads/vods.json", and ("/tmp", "", "x.tmp") yields "/tmp/x.tmp". The base path is
     * used as is.
     */
    public String getGeneratedFilePath()
    {
        StringBuilder filePath = new StringBuilder(basePath);
        if (SCRATCHStringUtils.isNotEmpty(path)) {
            filePath.append("/").append(path);
        }
        if (SCRATCHStringUtils.isNotEmpty(filename)) {
            filePath.append("/").append(filename);
        }

        return filePath.toString();
    }

    @Override
    public String toString()
    {
        return getGeneratedFilePath();
    }

    /**
     * All three strings must be non-null for equals and hashCode to work. A subclass instance
     * never equals a base instance, because the classes must match exactly.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FileDescriptor that = (FileDescriptor) o;

        if (isOnRemovableStorage != that.isOnRemovableStorage) {
            return false;
        }
        if (!basePath.equals(that.basePath)) {
            return false;
        }
        if (!path.equals(that.path)) {
            return false;
        }
        return filename.equals(that.filename);

    }

    /**
     * Combines the same four fields as equals with the usual 31 multiplier, so equal descriptors
     * always hash alike.
     */
    @Override
    public int hashCode()
    {
        int result = basePath.hashCode();
        result = 31 * result + path.hashCode();
        result = 31 * result + filename.hashCode();
        result = 31 * result + (isOnRemovableStorage ? 1 : 0);
        return result;
    }

    public boolean isOnRemovableStorage()
    {
        return isOnRemovableStorage;
    }
}
