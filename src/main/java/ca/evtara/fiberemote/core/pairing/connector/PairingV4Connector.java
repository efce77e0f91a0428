/*
 * Declares the contract for renaming a set-top box: the call takes a request body holding a device
 * id, device name and TV account id, plus a separate TV account string, and returns an operation
 * with no content.
 */
package ca.evtara.fiberemote.core.pairing.connector;

import com.dralanor.scratch.core.operation.SCRATCHNoContent;
import com.dralanor.scratch.core.operation.SCRATCHOperation;

public interface PairingV4Connector
{
    public SCRATCHOperation<SCRATCHNoContent> renameStb(RenameStbRequestBody body, String tvAccount);

    public interface RenameStbRequestBody
    {
        public String deviceId();
        String deviceName();
        String tvAccountId();
    }
}
