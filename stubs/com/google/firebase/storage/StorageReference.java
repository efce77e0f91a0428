// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage is served by no registry
// reachable here). Only the members the app calls: a path under the stand-in's local storage folder.
package com.google.firebase.storage;

import java.io.File;
import java.io.InputStream;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    /**
     * @param path a child path, e.g. "logs" or "logs/today.txt"
     */
    public StorageReference child(String path) {
        File child = file;
        for (String segment : path.split("/")) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..")) {
                continue;
            }
            child = new File(child, segment);
        }
        return new StorageReference(child);
    }

    /**
     * Starts copying the stream, then closes it; the metadata is written beside the file.
     */
    public UploadTask putStream(InputStream stream, StorageMetadata metadata) {
        return UploadTask.start(file, stream, metadata);
    }
}
