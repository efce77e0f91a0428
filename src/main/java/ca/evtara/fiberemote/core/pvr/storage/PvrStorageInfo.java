/*
 * Serializable read-only view of PVR storage: percent used, hours left per quality, hour limit,
 * total bytes, address, an extra message, and the scope of the limit (global or per quality).
 */
package ca.evtara.fiberemote.core.pvr.storage;

import java.io.Serializable;

public interface PvrStorageInfo extends Serializable {

    int getPercentSpaceUsed();

    String getAddress();

    int getSdHoursLeft();

    int getHdHoursLeft();

    int getUhdHoursLeft();

    int getHoursLimit();

    long getTotalBytes();

    String getAdditionalMessage();

    RecordingLimitation getRecordingLimitation();

    enum RecordingLimitation {
        GLOBAL,
        QUALITY
    }

}
