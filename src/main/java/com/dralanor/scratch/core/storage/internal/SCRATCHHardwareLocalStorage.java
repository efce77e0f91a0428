/*
 * Carries out storage requests on the local file system by turning each descriptor into a
 * java.io.File. The descriptor's full path names the file, and base path plus relative path names
 * its directory. Writes and moves first make sure that directory exists and create it with mkdirs
 * when it is missing. Every public method is synchronized on the instance, so calls through one
 * instance never interleave.
 */
package com.dralanor.scratch.core.storage.internal;

import com.dralanor.scratch.core.io.SCRATCHIOUtils;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;
import com.dralanor.scratch.core.storage.stream.SCRATCHFileOutputStream;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class SCRATCHHardwareLocalStorage implements SCRATCHLocalStorage
{

    @Override
    public synchronized boolean writeFile(SCRATCHFileDescriptor descriptor, InputStream inputStream)
    {
        // Both the caller's input stream and the output stream are gathered here and closed in the
        // finally block. The input stream is therefore closed even when the directory cannot be
        // made and false is returned.
        Set<Closeable> streamsToClose = new HashSet<Closeable>();
        try
        {
            streamsToClose.add(inputStream);

            if (!isDirectoryExistsOrCreated(descriptor))
            {
                return false;
            }
            File aFile = getGeneratedFile(descriptor);

            SCRATCHFileOutputStream out = new SCRATCHFileOutputStream(aFile);
            streamsToClose.add(out);
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1. An IOException becomes a
            // RuntimeException rather than a false result, so false only means the directory step
            // failed.
            while ((len = inputStream.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException e)
        {
            throw new RuntimeException(e);
        } finally
        {
            SCRATCHIOUtils.closeQuietly(streamsToClose);
        }
        return true;
    }

    public synchronized boolean makeDirectory(SCRATCHFileDescriptor descriptor)
    {
        File location = getGeneratedLocation(descriptor);
        if (location != null)
        {
            // mkdirs also creates missing parents, and it returns false when the directory already
            // exists, which is why callers check for existence first.
            return location.mkdirs();
        } else
        {
            return false;
        }
    }

    @Override
    public synchronized InputStream readFile(SCRATCHFileDescriptor descriptor) throws FileNotFoundException
    {
        InputStream inputStream = null;
        File file = getGeneratedFile(descriptor);
        // Returns null rather than throwing when nothing exists at the path or the path is a
        // directory; the caller owns any returned stream and must close it.
        if (file.exists() && file.isFile())
        {
            inputStream = new FileInputStream(file);
        }
        return inputStream;
    }

    public synchronized boolean deleteFile(SCRATCHFileDescriptor descriptor)
    {
        boolean status = false;
        File file = getGeneratedFile(descriptor);
        if (file != null)
        {
            // Only regular files are deleted; a missing path or a directory yields false.
            if (file.exists() && file.isFile())
            {
                status = file.delete();
            }
        }
        return status;
    }

    @Override
    public synchronized boolean moveFile(SCRATCHFileDescriptor srcFile, SCRATCHFileDescriptor generatedLocation)
    {
        // The move needs an existing source and a destination directory that exists or can be
        // made; the result is the flag from renameTo.
        if (isFileExists(srcFile) && isDirectoryExistsOrCreated(generatedLocation))
        {
            File source = getGeneratedFile(srcFile);
            File destion = getGeneratedFile(generatedLocation);
            isDirectoryExistsOrCreated(generatedLocation);
            return source.renameTo(destion);
        }
        return false;
    }

    public synchronized boolean isFileExists(SCRATCHFileDescriptor descriptor)
    {
        File generatedFile = getGeneratedFile(descriptor);

        // exists() is also true when a directory sits at that path.
        return generatedFile.exists();

    }

    public synchronized boolean isDirectoryExistsOrCreated(SCRATCHFileDescriptor descriptor)
    {
        boolean status = false;
        status = isDirectoryExists(descriptor);
        if (!status)
        {
            status = makeDirectory(descriptor);
        }

        return status;
    }

    public synchronized boolean isDirectoryExists(SCRATCHFileDescriptor descriptor)
    {
        boolean status = false;
        File location = getGeneratedLocation(descriptor);
        if (location != null)
        {
            status = location.exists() && location.isDirectory();
        }
        return status;
    }

    public synchronized String getGeneratedLocationPath(SCRATCHFileDescriptor descriptor)
    {
        // Joins base path and relative path with "/" without the empty-path check used for files.
        // Base "/data" with path "cfg" gives "/data/cfg", and with an empty path it gives
        // "/data/".
        String absolutePath = descriptor.getBasePath() + "/" + descriptor.getPath();

        return absolutePath;
    }

    public synchronized File getGeneratedLocation(SCRATCHFileDescriptor descriptor)
    {
        String folderPath = getGeneratedLocationPath(descriptor);
        return new File(folderPath);
    }

    public synchronized File getGeneratedFile(SCRATCHFileDescriptor descriptor)
    {
        return new File(descriptor.getGeneratedFilePath());
    }

}
