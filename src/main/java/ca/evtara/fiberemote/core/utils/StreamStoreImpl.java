/*
 * Stores named byte streams as files under a base folder, which is created at construction. Names
 * resolve relative to that folder. Reads return buffered streams or null, writes create missing
 * parent folders first, and temporary writes go through a separate file that is renamed onto the
 * target later. Pruning by extension lists the matching files, snapshots their modification times,
 * sorts them oldest first and deletes the surplus. Most failures are logged and yield null, false
 * or an empty list, but an output file that cannot be opened raises an unchecked exception.
 */
package ca.evtara.fiberemote.core.utils;

import ca.evtara.fiberemote.ticore.logging.Logger;
import ca.evtara.fiberemote.ticore.logging.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StreamStoreImpl implements StreamStore {

    private final Logger logger;
    private final String baseFolderPath;

    public StreamStoreImpl(String baseFolderPath) {
        this.logger = LoggerFactory.withName(getClass()).build();
        this.baseFolderPath = baseFolderPath;
        File baseFolder = new File(baseFolderPath);
        // A failure here is only logged, and later calls run their own existence checks.
        if (!baseFolder.exists() && !baseFolder.mkdirs()) {
            logger.e("Error creating base folder : %s", baseFolderPath);
        }
    }

    @Override
    public InputStream createInputStream(String name) {
        // Returns null when the file is missing, when it is a directory, or when it cannot be
        // opened; only the last two cases are logged.
        File file = new File(baseFolderPath, name);
        if (file.exists()) {
            if (file.isFile()) {
                try {
                    return new BufferedInputStream(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    logger.e(e, "Error creating input stream : %s", file.getAbsolutePath());
                }
            } else {
                logger.e("Error creating input stream : %s (exists, but is not a file)", file.getAbsolutePath());
            }
        }
        return null;
    }

    @Override
    public OutputStream createOutputStream(String name) {
        File file = new File(baseFolderPath, name);
        String fileAbsolutePath = file.getAbsolutePath();
        // The parent folder is found by cutting the absolute path at its last separator, so a name
        // such as a/b.txt gets folder a created under the base folder.
        int lastDirectorySeparatorIndex = fileAbsolutePath.lastIndexOf(File.separator);
        if (lastDirectorySeparatorIndex != -1) {
            // Need to create directories for the file
            File directories = new File(fileAbsolutePath.substring(0, lastDirectorySeparatorIndex));
            // This failure is only logged, and opening the file below then throws through
            // createOutputStream(File).
            if (!directories.exists() && !directories.mkdirs()) {
                logger.e("Error creating output stream directories : %s", directories.getAbsolutePath());
            }
        }
        return createOutputStream(file);
    }

    @Override
    public TemporaryFileOutputStream createTemporaryFileOutputStream(String name, boolean createInBaseDirectory) {
        // The temporary file goes under the base folder only when requested; otherwise FileUtils
        // receives an empty folder path.
        File temporaryFile = FileUtils.createNewTemporaryFile(name, createInBaseDirectory ? baseFolderPath : "");
        File destinationFile = new File(baseFolderPath, name);

        return new TemporaryFileOutputStreamImpl(
                createOutputStream(temporaryFile),
                temporaryFile.getAbsolutePath(),
                destinationFile.getAbsolutePath()
        );
    }

    @Override
    public boolean deleteStream(String name) {
        final File file = new File(baseFolderPath, name);
        // Returns false both for a missing file and for a failed deletion.
        return file.exists() && file.delete();
    }

    @Override
    public void retainMostRecentStreamsForExtension(String extension, int count) {
        List<FileSnapshot> existingMostRecentFiles = getFilesForExtension(extension);
        int filesCount = existingMostRecentFiles.size();
        // For example, 7 matching files with count 5 gives 2 to delete; a count at or above the
        // file count deletes nothing.
        int fileToDeleteCount = filesCount - count;
        if (fileToDeleteCount > 0) {
            // Ascending order puts the oldest files first, so the first fileToDeleteCount entries
            // are the ones removed.
            orderFilesByLastModifiedDate(existingMostRecentFiles);
            for (FileSnapshot oldFile : existingMostRecentFiles.subList(0, fileToDeleteCount)) {
                oldFile.delete();
            }
        }
    }

    @Override
    public List<String> listAllFiles() {

        File baseFolder = new File(baseFolderPath);
        if (!baseFolder.exists() || !baseFolder.isDirectory()) {
            return Collections.emptyList();
        }

        File[] allFiles = baseFolder.listFiles();
        // listFiles can return null on an I/O error even when the folder exists.
        if (allFiles == null) {
            return Collections.emptyList();
        }
        // Collects bare names rather than paths, and includes every entry, subfolders among them.
        List<String> allFileNames = new ArrayList<>();
        for (File file : allFiles) {
            allFileNames.add(file.getName());
        }

        return allFileNames;
    }

    private List<FileSnapshot> getFilesForExtension(final String extension) {
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // A plain suffix check, so "log" without a dot also matches a name such as
                // "catalog".
                return name.endsWith(extension);
            }
        };

        File baseFolder = new File(baseFolderPath);
        if (!baseFolder.exists() || !baseFolder.isDirectory()) {
            return Collections.emptyList();
        }

        File[] files = baseFolder.listFiles(filter);
        if (files == null) {
            return Collections.emptyList();
        }

        List<FileSnapshot> snapshots = new ArrayList<>();
        for (File file : files) {
            snapshots.add(new FileSnapshot(file));
        }

        return snapshots;
    }

    private static void orderFilesByLastModifiedDate(List<FileSnapshot> files) {
        Collections.sort(files);
    }

    /**
     * FileNotFoundException is wrapped in a RuntimeException, so both output-creating methods can
     * throw unchecked when the file cannot be opened.
     */
    private static OutputStream createOutputStream(File file) {
        try {
            return new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            // Static method can't log it on error
            throw new RuntimeException(e);
        }
    }

    /**
     * Helper POJO to avoid calling {@link File#lastModified()} multiple times (once in the sort and twice more in each compare of the sort).
     * We keep the {@link File} reference so we can delete it if needed..
     */
    private static final class FileSnapshot implements Comparable<FileSnapshot> {
        private final File file;
        /**
         * File.lastModified returns 0 for a file that vanished or could not be read, so such
         * entries sort first and are deleted first.
         */
        private final Long dateModified;

        private FileSnapshot(File file) {
            this.file = file;
            this.dateModified = file.lastModified();
        }

        public boolean delete() {
            return file.delete();
        }

        @Override
        public int compareTo(FileSnapshot another) {
            // Ascending by modification time; Collections.sort is stable, so files with equal
            // times keep their listing order.
            return this.dateModified.compareTo(another.dateModified);
        }
    }
}
