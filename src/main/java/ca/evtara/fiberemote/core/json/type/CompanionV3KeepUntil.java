/*
 * Pairs each Companion V3 keep-until string key with the pvr KeepUntil value it stands for, with
 * getKey giving the wire string and getValue the matching KeepUntil.
 */
package ca.evtara.fiberemote.core.json.type;

import ca.evtara.fiberemote.core.pvr.scheduled.KeepUntil;

import com.dralanor.scratch.core.entity.SCRATCHKeyTypeWithValue;

/**
 * Companion V3 "KeepUntil" maps to pvr "Keep until" values.
 */

public enum CompanionV3KeepUntil implements SCRATCHKeyTypeWithValue<KeepUntil> {
    SPACE_IS_NEEDED("SpaceIsNeeded", KeepUntil.SPACE_IS_NEEDED),
    FOREVER("Forever", KeepUntil.FOREVER),
    ;


    private final String keyStr;
    /**
     * Readable directly or through getValue; both give the same KeepUntil constant.
     */
    public final KeepUntil keepUntil;

    CompanionV3KeepUntil(String keyStr, KeepUntil keepUntil) {
        this.keyStr = keyStr;
        this.keepUntil = keepUntil;
    }

    @Override
    public String getKey() {
        return keyStr;
    }

    @Override
    public KeepUntil getValue() {
        return this.keepUntil;
    }
}
