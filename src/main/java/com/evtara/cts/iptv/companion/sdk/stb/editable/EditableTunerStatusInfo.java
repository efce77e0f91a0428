/*
 * Extends TunerStatusInfo with setters so one instance can be updated in place, field by field.
 */
package com.evtara.cts.iptv.companion.sdk.stb.editable;

import com.evtara.cts.iptv.companion.sdk.stb.TunerStatusInfo;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Setters of the tuner status, used as the box's answers and events arrive.
 */
public interface EditableTunerStatusInfo extends TunerStatusInfo {

    void setChannelNumber(String channelNumber);

    void setProgramTitle(String programTitle);

    /**
     * Points in time are passed as KompatInstant rather than as raw numbers.
     */
    void setProgramStartTime(KompatInstant programStartTime);

    /**
     * Numeric values take boxed types (Long, Integer), so null can be passed, unlike the
     * primitives of EditableSTBInfo.
     */
    void setProgramDuration(Long duration);

    void setTuneStartTime(KompatInstant tuneStartTime);

    void setTuneUrl(String tuneUrl);

    void setSeekSpeed(Integer seekSpeed);

    void setMinSeek(Long minSeek);

    void setMaxSeek(Long maxSeek);

    void setNtpSeekPosition(Long ntpSeekPosition);

    void setCurrentSeek(Long currentSeek);

    /**
     * The program seek position is a String, unlike the numeric seek values around it.
     */
    void setProgramSeekPosition(String programSeekPosition);

    void setStreamTime(KompatInstant streamTime);

    void setTimeShiftSeconds(Long timeShiftSeconds);

    void setProgramExternalId(String programExternalId);

    void setAssetType(String assetType);

    void setPendingCount(Integer pendingCount);

    void setErrorCount(Integer errorCount);

    /**
     * Forgets the program and seek details of the last tune.
     */
    void clearInfoData();
}
