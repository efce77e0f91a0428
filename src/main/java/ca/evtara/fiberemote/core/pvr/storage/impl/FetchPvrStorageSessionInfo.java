/*
 * Session-derived inputs for a storage fetch: PVR type, receiver and account ids, and the
 * recordings and storage-info feature flags.
 */
package ca.evtara.fiberemote.core.pvr.storage.impl;

import ca.evtara.fiberemote.ticore.authentication.PvrType;

public interface FetchPvrStorageSessionInfo {

    PvrType pvrType();

    String receiverId();

    String tvAccountId();

    boolean isFeatureEnabledPvrStorageInfo();

    boolean isFeatureEnabledRecordings();

}
