/*
 * Uploads a local file to Firebase Storage under a folder and file name with custom metadata, and
 * reports the result as state data on a behavior subject. The subject starts pending, then gets
 * one success or error state followed by completion. That terminal state comes from the upload
 * task listeners, or from the catch block when setup throws. The input stream is closed on each of
 * these terminal paths.
 */
package ca.evtara.fiberemote.movetoscratch;

import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseStorageAdapter;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.dralanor.scratch.core.event.SCRATCHBehaviorSubject;
import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHObservables;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.io.SCRATCHIOUtils;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.io.FileInputStream;
import java.util.Map;

public class AndroidFirebaseStorageAdapter implements SCRATCHFirebaseStorageAdapter
{
    private final LazyInitReference<FirebaseStorage> firebaseStorage;

    public AndroidFirebaseStorageAdapter()
    {
        this.firebaseStorage = new LazyInitReference<>(FirebaseStorage::getInstance);
    }

    @Override
    public SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> uploadFile(String localFilePath, String storageFileName, String storageFolder, Map<String, String> fileMetadata)
    {
        // Starting as pending lets subscribers see a state before the upload ends.
        final SCRATCHBehaviorSubject<SCRATCHStateData<SCRATCHNoContent>> uploadStateObservable = SCRATCHObservables.behaviorSubject(SCRATCHStateData.createPending());
        FileInputStream localFileStream = null;
        try
        {
            localFileStream = new FileInputStream(localFilePath);
            // The folder and name become nested path segments, so folder "logs" and name "a.txt"
            // give logs/a.txt from the storage root.
            StorageReference localFileRef = firebaseStorage.get().getReference().child(storageFolder).child(storageFileName);
            StorageMetadata.Builder metadataBuilder = new StorageMetadata.Builder();
            for (Map.Entry<String, String> metaData : fileMetadata.entrySet())
            {
                metadataBuilder.setCustomMetadata(metaData.getKey(), metaData.getValue());
            }

            // This copy is effectively final, so the listener lambdas can close the stream the
            // upload reads from.
            final FileInputStream uploadStream = localFileStream;
            UploadTask uploadTask = localFileRef.putStream(localFileStream, metadataBuilder.build());
            uploadTask.addOnFailureListener(exception -> {
                        SCRATCHIOUtils.closeQuietly(uploadStream);
                        // Errors carry code 0 with the Firebase exception's message.
                        uploadStateObservable.notifyEvent(SCRATCHStateData.createWithError(new SCRATCHError(0, exception.getMessage()), null));
                        uploadStateObservable.dispatchOnCompleted();
                    }
            ).addOnSuccessListener(taskSnapshot -> {
                        SCRATCHIOUtils.closeQuietly(uploadStream);
                        uploadStateObservable.notifyEvent(SCRATCHStateData.createSuccess(SCRATCHNoContent.sharedInstance()));
                        uploadStateObservable.dispatchOnCompleted();
                    }
            );
        }
        catch (Exception exception)
        {
            // localFileStream is still null here when opening the file itself threw, for example
            // when the path does not exist.
            SCRATCHIOUtils.closeQuietly(localFileStream);
            uploadStateObservable.notifyEvent(SCRATCHStateData.createWithError(new SCRATCHError(0, exception.getMessage()), null));
            uploadStateObservable.dispatchOnCompleted();
        }

        return uploadStateObservable;
    }
}
