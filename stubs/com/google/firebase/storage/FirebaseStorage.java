// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage is served by no registry
// reachable here). Only the members the app calls. The stand-in keeps uploads on the device, in the
// "firebase-storage" folder of the app's files, since no storage bucket can be reached.
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final File root;

    private FirebaseStorage(Context context) {
        this.root = new File(context.getFilesDir(), "firebase-storage");
    }

    /**
     * @throws IllegalStateException when FirebaseApp was not initialized
     */
    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /**
     * @return the reference of the storage root
     */
    public StorageReference getReference() {
        return new StorageReference(root);
    }
}
