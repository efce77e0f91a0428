/*
 * Uploads a local file to a remote path with a content type and string metadata, reporting the
 * upload's state as an observable of state data with no payload.
 */
package ca.evtara.fiberemote.core.movetoscratch.firebase;

import com.dralanor.scratch.core.event.SCRATCHObservable;
import com.dralanor.scratch.core.event.SCRATCHStateData;
import com.dralanor.scratch.core.operation.SCRATCHNoContent;

import java.util.Map;

public interface SCRATCHFirebaseStorageAdapter {
    SCRATCHObservable<SCRATCHStateData<SCRATCHNoContent>> uploadFile(String remotePath, String localPath, String contentType, Map<String, String> metadata);
}
