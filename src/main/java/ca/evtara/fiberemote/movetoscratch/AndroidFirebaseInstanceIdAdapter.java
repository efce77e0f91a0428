/*
 * Holds a FirebaseInstallations handle that is created lazily, plus three operation errors for
 * fetching a token, fetching the instance ID and deleting the instance ID. The constructor only
 * sets up the lazy reference, so FirebaseInstallations.getInstance is not called until that
 * reference is first read.
 */
package ca.evtara.fiberemote.movetoscratch;

import ca.evtara.fiberemote.core.movetoscratch.firebase.SCRATCHFirebaseInstanceIdAdapter;
import ca.evtara.fiberemote.ticore.util.LazyInitReference;

import com.google.firebase.installations.FirebaseInstallations;
import com.dralanor.scratch.core.operation.SCRATCHError;
import com.dralanor.scratch.core.operation.SCRATCHOperationError;

public class AndroidFirebaseInstanceIdAdapter implements SCRATCHFirebaseInstanceIdAdapter
{
    /**
     * All three errors use code 0 and differ only in their message.
     */
    private static final SCRATCHOperationError FETCH_TOKEN_ERROR = new SCRATCHError(0, "Error when fetching Firebase Token");
    private static final SCRATCHOperationError FETCH_INSTANCE_ID_ERROR = new SCRATCHError(0, "Error when fetching Firebase instance ID");
    private static final SCRATCHOperationError DELETE_INSTANCE_ID_ERROR = new SCRATCHError(0, "Error when deleting Firebase instance ID");

    private final LazyInitReference<FirebaseInstallations> firebaseInstallations;

    public AndroidFirebaseInstanceIdAdapter()
    {
        firebaseInstallations = new LazyInitReference<>(FirebaseInstallations::getInstance);
    }
}
