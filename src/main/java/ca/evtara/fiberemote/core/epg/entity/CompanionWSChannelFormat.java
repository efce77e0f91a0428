/*
 * Maps each channel format key sent by the companion web service to the matching EpgChannelFormat,
 * with UNKNOWN keyed by the empty string.
 */
package ca.evtara.fiberemote.core.epg.entity;

import ca.evtara.fiberemote.core.epg.EpgChannelFormat;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;
import com.dralanor.scratch.core.entity.WritableWithIndex;

public enum CompanionWSChannelFormat implements SCRATCHKeyType, WritableWithIndex<CompanionWSChannelFormat> {
    UNKNOWN("", EpgChannelFormat.UNKNOWN),
    AUDIO("audio", EpgChannelFormat.AUDIO),
    SD("sd", EpgChannelFormat.SD),
    HD("hd", EpgChannelFormat.HD),
    UHD("4K", EpgChannelFormat.UHD);

    private final EpgChannelFormat epgChannelFormat;
    private final String keyStr;

    CompanionWSChannelFormat(String keyStr, EpgChannelFormat scheduleItemFormat) {
        this.keyStr = keyStr;
        this.epgChannelFormat = scheduleItemFormat;
    }

    /**
     * The index is the ordinal, so reordering or inserting constants changes the index written for
     * every later constant.
     */
    @Override
    public int getIndex() {
        return this.ordinal();
    }

    public EpgChannelFormat getEpgChannelFormat() {
        return epgChannelFormat;
    }

    @Override
    public String getKey() {
        return keyStr;
    }
}
