/*
 * Maps audio and picture-quality channel formats to indexes; each constant's index is its ordinal,
 * so reordering constants changes indexes.
 */
package ca.evtara.fiberemote.core.epg;

import com.dralanor.scratch.core.entity.WritableWithIndex;

public enum EpgChannelFormat implements WritableWithIndex<EpgChannelFormat> {
    UNKNOWN,
    AUDIO,
    SD,
    HD,
    UHD
    ;

    @Override
    public int getIndex() {
        return ordinal();
    }
}
