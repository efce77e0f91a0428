/*
 * Lists the recording warnings, each paired with the string key that represents it in JSON, so
 * incoming values can be matched.
 */
package ca.evtara.fiberemote.core.pvr.datasource;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum PvrRecordingWarning implements SCRATCHKeyType
{
    WILL_BE_DELETED_NEXT("WillBeDeletedNextIfSpaceIsNeeded"),
    WILL_NOT_BE_RECORDED("WillNotBeRecorded");

    private final String key;

    PvrRecordingWarning(String key)
    {
        this.key = key;
    }

    @Override
    public String getKey()
    {
        return key;
    }
}
