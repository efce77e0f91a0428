/*
 * Read-only view of the session values used to fetch recordings: account id, PVR type, feature
 * flag and receivers.
 */
package ca.evtara.fiberemote.core.pvr;

import ca.evtara.fiberemote.ticore.authentication.PvrType;
import ca.evtara.fiberemote.ticore.authentication.ReceiverInfo;

import java.util.List;

public interface PvrServiceSessionInfo {
    String tvAccountId();
    PvrType pvrType();
    boolean isRecordingsFeatureEnabled();
    ReceiverInfo receiver();
    List<ReceiverInfo> additionalReceivers();
}
