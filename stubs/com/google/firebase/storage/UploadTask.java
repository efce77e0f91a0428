// Stand-in for com.google.firebase.storage.UploadTask (firebase-storage is served by no registry
// reachable here). Only the members the app calls. The upload copies the stream to a local file on a
// background thread and writes the custom metadata beside it as "<name>.metadata" (Java properties);
// listeners are called on the main thread, at once when the upload has already ended.
package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class UploadTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<OnSuccessListener<? super TaskSnapshot>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean done;
    private Exception failure;
    private TaskSnapshot snapshot;

    private UploadTask() {
    }

    static UploadTask start(final File target, final InputStream stream, final StorageMetadata metadata) {
        final UploadTask task = new UploadTask();
        new Thread(() -> {
            try {
                copy(stream, target);
                writeMetadata(target, metadata);
                task.finish(new TaskSnapshot(), null);
            } catch (IOException | RuntimeException e) {
                task.finish(null, e);
            }
        }, "UploadTask").start();
        return task;
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        synchronized (this) {
            if (!done) {
                successListeners.add(listener);
                return this;
            }
        }
        if (failure == null) {
            MAIN.post(() -> listener.onSuccess(snapshot));
        }
        return this;
    }

    public UploadTask addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!done) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (failure != null) {
            MAIN.post(() -> listener.onFailure(failure));
        }
        return this;
    }

    private void finish(TaskSnapshot result, Exception error) {
        final List<OnSuccessListener<? super TaskSnapshot>> successes;
        final List<OnFailureListener> failures;
        synchronized (this) {
            snapshot = result;
            failure = error;
            done = true;
            successes = new ArrayList<>(successListeners);
            failures = new ArrayList<>(failureListeners);
        }
        MAIN.post(() -> {
            if (error == null) {
                for (OnSuccessListener<? super TaskSnapshot> listener : successes) {
                    listener.onSuccess(result);
                }
            } else {
                for (OnFailureListener listener : failures) {
                    listener.onFailure(error);
                }
            }
        });
    }

    private static void copy(InputStream stream, File target) throws IOException {
        File folder = target.getParentFile();
        if (folder != null && !folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Unable to create " + folder);
        }
        try (InputStream in = stream; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static void writeMetadata(File target, StorageMetadata metadata) throws IOException {
        Properties properties = new Properties();
        if (metadata != null) {
            for (Map.Entry<String, String> entry : metadata.getCustomMetadata().entrySet()) {
                properties.setProperty(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        try (OutputStream out = new FileOutputStream(new File(target.getPath() + ".metadata"))) {
            properties.store(out, null);
        }
    }

    /**
     * State of a finished upload.
     */
    public static class TaskSnapshot {
        /**
         * This snapshot holds nothing, unlike the library's, which gives the upload's metadata,
         * byte counts and storage reference.
         */
        TaskSnapshot() {
        }
    }
}
