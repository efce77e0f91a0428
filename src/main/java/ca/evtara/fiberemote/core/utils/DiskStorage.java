/*
 * Declares storage operations that read and write JSON documents and test for or delete files and
 * directories, each addressed by a FileDescriptor. Writes and deletions report success as a
 * boolean, while reading signals failure with IOException. safeWriteContent takes a second,
 * temporary descriptor alongside the target.
 */
package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;

import java.io.IOException;
import java.io.Serializable;

public interface DiskStorage extends Serializable
{

    public boolean writeContent(SCRATCHJsonNode jsonNode, FileDescriptor fileDescriptor);

    public boolean safeWriteContent(SCRATCHJsonNode jsonNode, FileDescriptor fileDescriptor, FileDescriptor temporaryFileDescriptor);

    public SCRATCHJsonRootNode readContent(FileDescriptor fileDescriptor) throws IOException;

    public boolean fileExists(FileDescriptor fileDescriptor);

    public boolean directoryExists(FileDescriptor fileDescriptor);

    public boolean deleteFile(FileDescriptor fileDescriptor);

    public boolean deleteDirectory(FileDescriptor fileDescriptorInDirectory);
}
