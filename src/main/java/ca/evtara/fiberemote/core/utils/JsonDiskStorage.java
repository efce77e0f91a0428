/*
 * Adapts file-descriptor-based JSON storage calls onto two collaborators: JSON reads, writes and
 * moves go to the JSON disk storage, and deletes and directory creation go to the hardware local
 * storage. Every descriptor is converted with toSCRATCHFileDescriptor before it is handed on.
 * Existence checks instead build a java.io.File from the descriptor's generated path.
 * safeWriteContent chains writeContent and moveFile, so a full file reaches its destination only
 * after it has been written completely to the temporary location.
 */
package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.json.SCRATCHJsonNode;
import com.dralanor.scratch.core.json.SCRATCHJsonRootNode;
import com.dralanor.scratch.core.storage.impl.SCRATCHJsonDiskStorage;

import java.io.File;
import java.io.IOException;

public class JsonDiskStorage implements DiskStorage {

    private final HardwareLocalStorage hardwareLocalStorage;
    private final SCRATCHJsonDiskStorage jsonDiskStorage;

    public JsonDiskStorage(HardwareLocalStorage hardwareLocalStorage, SCRATCHJsonDiskStorage jsonDiskStorage) {
        this.hardwareLocalStorage = hardwareLocalStorage;
        this.jsonDiskStorage = jsonDiskStorage;
    }

    @Override
    public SCRATCHJsonRootNode readContent(FileDescriptor fileDescriptor) throws IOException {
        return jsonDiskStorage.readContent(fileDescriptor.toSCRATCHFileDescriptor());
    }

    @Override
    public boolean writeContent(SCRATCHJsonNode node, FileDescriptor toFileDescriptor) {
        return jsonDiskStorage.writeContent(node, toFileDescriptor.toSCRATCHFileDescriptor());
    }

    @Override
    public boolean safeWriteContent(SCRATCHJsonNode node, FileDescriptor tempFileDescriptor, FileDescriptor toFileDescriptor) {
        // The && short-circuits: if the temporary write returns false, no move is attempted and
        // false is returned. The result is true only when both the write and the move succeed.
        return writeContent(node, tempFileDescriptor) && moveFile(tempFileDescriptor, toFileDescriptor);
    }

    public boolean moveFile(FileDescriptor fromFileDescriptor, FileDescriptor toFileDescriptor) {
        // A directory is requested for the destination descriptor before moving into it. Its
        // result is ignored, so the outcome depends only on the move's return value.
        hardwareLocalStorage.makeDirectory(toFileDescriptor.toSCRATCHFileDescriptor());
        return jsonDiskStorage.moveFile(fromFileDescriptor.toSCRATCHFileDescriptor(), toFileDescriptor.toSCRATCHFileDescriptor());
    }

    @Override
    public boolean deleteFile(FileDescriptor fileDescriptor) {
        return hardwareLocalStorage.deleteFile(fileDescriptor.toSCRATCHFileDescriptor());
    }

    @Override
    public boolean deleteDirectory(FileDescriptor fileDescriptor) {
        // Directory deletion goes through FileUtils, not through either injected storage.
        return FileUtils.deleteDirectoryFilesRecursively(fileDescriptor.toSCRATCHFileDescriptor());
    }

    @Override
    public boolean directoryExists(FileDescriptor fileDescriptor) {
        File directory = new File(fileDescriptor.getGeneratedFilePath());
        // Returns false for a missing path, for a regular file, and also for an existing but empty
        // directory. listFiles may return null, and isNotEmpty treats that as empty.
        return directory.exists() && directory.isDirectory() && isNotEmpty(directory.listFiles());
    }

    @Override
    public boolean fileExists(FileDescriptor fileDescriptor) {
        File file = new File(fileDescriptor.getGeneratedFilePath());
        // File.exists is true for directories as well as files, so this does not tell the two
        // apart.
        return file.exists();
    }

    private boolean isNotEmpty(File[] files) {
        return files != null && files.length > 0;
    }
}
