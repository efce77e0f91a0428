/*
 * Deletes directory trees, creates temporary files and wraps a new temporary file in a
 * FileDescriptor. Recursive deletion empties each directory depth-first before removing it, and
 * reports only whether the top entry was removed. The temporary descriptor uses the file's parent
 * directory as its base path, an empty path and the generated name.
 */
package ca.evtara.fiberemote.core.utils;

import com.dralanor.scratch.core.SCRATCHStringUtils;
import com.dralanor.scratch.core.storage.descriptor.SCRATCHFileDescriptor;

import java.io.File;
import java.io.IOException;

public final class FileUtils
{
    public static boolean deleteDirectoryFilesRecursively(SCRATCHFileDescriptor scratchFileDescriptor)
    {
        final File file = new File(scratchFileDescriptor.getGeneratedFilePath());
        return deleteDirectoryFilesRecursively(file);
    }

    private static boolean deleteDirectoryFilesRecursively(File directoryToBeDeleted)
    {
        // A missing target counts as success; a plain file skips the listing and is deleted
        // directly.
        if (directoryToBeDeleted.exists()) {
            if (directoryToBeDeleted.isDirectory()) {
                // listFiles returns null on an I/O error; the loop is then skipped, and the final
                // delete decides the result.
                File[] childFiles = directoryToBeDeleted.listFiles();
                if (childFiles != null) {
                    for (File child : childFiles) {
                        if (child.isDirectory()) {
                            // Results of child deletions are ignored; if any child remains,
                            // deleting the parent fails and false is returned.
                            deleteDirectoryFilesRecursively(child);
                        } else {
                            child.delete();
                        }
                    }
                }
            }
            return directoryToBeDeleted.delete();
        }
        return true;
    }

    public static FileDescriptor createNewTemporaryFileDescriptor(String tempFileName)
    {
        final File tempFile = createNewTemporaryFile(tempFileName, "");
        final String tempFilePath = pathWithoutFilename(tempFile);

        return new FileDescriptor(tempFilePath, "", tempFile.getName());
    }

    public static File createNewTemporaryFile(String tempFileName, String relativeDirectoryPath)
    {
        // File.createTempFile needs a prefix of at least three characters, so shorter names are
        // rejected here first with a clearer message.
        if (SCRATCHStringUtils.isNullOrEmpty(tempFileName) || tempFileName.length() < 3) {
            throw new RuntimeException("Temporary file name must be at least three characters long");
        }
        File temporaryFile;
        try {
            // A null suffix makes the name end in ".tmp"; with no directory the system temp
            // directory is used, and a generated part is added to the prefix so the file is new.
            temporaryFile = File.createTempFile(tempFileName, null, !SCRATCHStringUtils.isNullOrEmpty(relativeDirectoryPath) ? new File(relativeDirectoryPath) : null);
        } catch (IOException e) {
            // IOException is rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }

        return temporaryFile;
    }

    private static String pathWithoutFilename(File file)
    {
        final String filePath = file.getAbsolutePath();
        // Only forward slashes are searched: "/tmp/abc123.tmp" gives "/tmp", and a path with no
        // slash is returned whole.
        final int indexOfLastForwardSlash = filePath.lastIndexOf("/");

        return indexOfLastForwardSlash > -1 ? filePath.substring(0, indexOfLastForwardSlash) : filePath;
    }

}
