package com.dralanor.scratch.core.storage.internal;

import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * File access for the disk storages, addressed by file descriptors.
 */
public interface SCRATCHLocalStorage {
    /**
     * Writes the whole stream to the file, replacing it, and closes the stream.
     */
    boolean writeFile(SCRATCHFileDescriptor descriptor, InputStream inputStream);

    /**
     * Null when there is no such file; the caller closes the returned stream.
     */
    InputStream readFile(SCRATCHFileDescriptor descriptor) throws FileNotFoundException;

    boolean moveFile(SCRATCHFileDescriptor sourceDescriptor, SCRATCHFileDescriptor destinationDescriptor);
}
