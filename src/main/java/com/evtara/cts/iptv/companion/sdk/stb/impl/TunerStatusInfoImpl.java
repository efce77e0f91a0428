/*
 * Holds a mutable record of a tuner's state: channel and program details, tune time and URL, seek
 * range and positions, stream time and time shift, plus pending and error counters. Values come in
 * through the copy constructor or the setters and are read back through the getters. clearInfoData
 * resets the program, tune and seek fields but keeps channelNumber, programSeekPosition,
 * streamTime, timeShiftSeconds and both counters. The counters are the only fields that start
 * non-null, and their setters clamp negative input to zero.
 */
package com.evtara.cts.iptv.companion.sdk.stb.impl;

import com.evtara.cts.iptv.companion.sdk.stb.TunerStatusInfo;
import com.evtara.cts.iptv.companion.sdk.stb.editable.EditableTunerStatusInfo;
import com.evtara.cts.iptv.companion.sdk.util.PropertyObservableImpl;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * Only the two counter setters check their input; every other setter stores its argument as given,
 * null included.
 */
public class TunerStatusInfoImpl extends PropertyObservableImpl implements EditableTunerStatusInfo {
    private String  channelNumber;
    private String  programTitle;
    private KompatInstant programStartTime;
    private Long programDuration;
    private KompatInstant tuneStartTime;
    private String  tuneUrl;
    private Integer seekSpeed;

    private Long minSeek;
    private Long maxSeek;
    private Long ntpSeekPosition;
    private Long currentSeek;
    private String programSeekPosition;

    private KompatInstant streamTime;
    private Long timeShiftSeconds;
    private String programExternalId;
    private String assetType;
    /**
     * Starts at 0 rather than null, so getPendingCount returns 0 on a fresh instance.
     */
    private Integer pendingCount = 0 ;
    /**
     * Starts at 0, and the copy constructor never copies it, so only setErrorCount changes it.
     */
    private Integer errorCount = 0 ;

    public TunerStatusInfoImpl() {
    }

    /**
     * A null source leaves every field at its default. Otherwise all fields are copied except
     * errorCount, which stays 0.
     */
    public TunerStatusInfoImpl(TunerStatusInfo initialValues){
        if (initialValues != null) {
            this.channelNumber = initialValues.getChannelNumber();
            this.programTitle = initialValues.getProgramTitle();
            this.programStartTime = initialValues.getProgramStartTime();
            this.programDuration = initialValues.getProgramDuration();
            this.tuneStartTime = initialValues.getTuneStartTime();
            this.tuneUrl = initialValues.getTuneUrl();
            this.seekSpeed = initialValues.getSeekSpeed();

            this.minSeek = initialValues.getMinSeek();
            this.maxSeek = initialValues.getMaxSeek();
            this.ntpSeekPosition = initialValues.getNtpSeekPosition();
            this.currentSeek = initialValues.getCurrentSeek();
            this.programSeekPosition = initialValues.getProgramSeekPosition();

            this.streamTime = initialValues.getStreamTime();
            this.timeShiftSeconds = initialValues.getTimeShiftSeconds();
            this.programExternalId = initialValues.getProgramExternalId();
            this.assetType = initialValues.getAssetType();
            // Copied exactly as the source returns it, without the clamp that setPendingCount
            // applies, so a negative or null value carries over.
            this.pendingCount = initialValues.getPendingCount();
        }
    }

    @Override
    public void setPendingCount(Integer pendingCount) {
        // Math.max unboxes the argument, so null throws NullPointerException; -3 is stored as 0
        // and 5 stays 5.
        this.pendingCount = Math.max(pendingCount , 0);
    }

    @Override
    public void setErrorCount(Integer errorCount) {
        // Uses the same clamp as setPendingCount: negative values become 0, and null throws when
        // unboxed.
        this.errorCount = Math.max(errorCount , 0);
    }

    @Override
    public String toString() {
        // Both counters are printed in quotes like the string fields, for example
        // pendingCount='0', and null fields print as null.
        return "TunerStatusInfoImpl{" +
                "channelNumber='" + channelNumber + '\'' +
                ", programTitle='" + programTitle + '\'' +
                ", programStartTime=" + programStartTime +
                ", programDuration=" + programDuration +
                ", tuneStartTime=" + tuneStartTime +
                ", tuneUrl='" + tuneUrl + '\'' +
                ", seekSpeed=" + seekSpeed +
                ", minSeek=" + minSeek +
                ", maxSeek=" + maxSeek +
                ", ntpSeekPosition=" + ntpSeekPosition +
                ", currentSeek=" + currentSeek +
                ", programSeekPosition='" + programSeekPosition + '\'' +
                ", streamTime=" + streamTime +
                ", timeShiftSeconds=" + timeShiftSeconds +
                ", programExternalId='" + programExternalId + '\'' +
                ", assetType='" + assetType + '\'' +
                ", pendingCount='" + pendingCount + '\'' +
                ", errorCount='" + errorCount + '\'' +
                '}';
    }

    @Override
    public void clearInfoData() {
        // Nulls twelve fields, while channelNumber, programSeekPosition, streamTime,
        // timeShiftSeconds and both counters keep their values.
        assetType = null;
        programDuration = null;
        currentSeek = null;
        maxSeek = null;
        minSeek = null;
        ntpSeekPosition = null;
        programStartTime = null;
        programTitle = null;
        seekSpeed = null;
        tuneStartTime = null;
        tuneUrl = null;
        programExternalId = null;
    }

    @Override
    public String getAssetType() {
        return assetType;
    }

    @Override
    public String getChannelNumber() {
        return channelNumber;
    }

    @Override
    public Long getCurrentSeek() {
        return currentSeek;
    }

    @Override
    public Integer getErrorCount() {
        // Never negative, because only the default 0 and the clamp in setErrorCount write this
        // field.
        return errorCount;
    }

    @Override
    public Long getMaxSeek() {
        return maxSeek;
    }

    @Override
    public Long getMinSeek() {
        return minSeek;
    }

    @Override
    public Long getNtpSeekPosition() {
        return ntpSeekPosition;
    }

    @Override
    public Integer getPendingCount() {
        // Returns 0 on a fresh instance; it is null only when copied from a source whose pending
        // count was null, since setPendingCount throws on null.
        return pendingCount;
    }

    @Override
    public Long getProgramDuration() {
        return programDuration;
    }

    @Override
    public String getProgramExternalId() {
        return programExternalId;
    }

    @Override
    public String getProgramSeekPosition() {
        // Unlike the numeric seek fields, this string survives clearInfoData.
        return programSeekPosition;
    }

    @Override
    public KompatInstant getProgramStartTime() {
        return programStartTime;
    }

    @Override
    public String getProgramTitle() {
        return programTitle;
    }

    @Override
    public Integer getSeekSpeed() {
        return seekSpeed;
    }

    @Override
    public KompatInstant getStreamTime() {
        return streamTime;
    }

    @Override
    public Long getTimeShiftSeconds() {
        return timeShiftSeconds;
    }

    @Override
    public KompatInstant getTuneStartTime() {
        return tuneStartTime;
    }

    @Override
    public String getTuneUrl() {
        return tuneUrl;
    }

    @Override
    public void setAssetType(String assetType) {
        this.assetType = assetType;
    }

    @Override
    public void setChannelNumber(String channelNumber) {
        // clearInfoData leaves channelNumber alone, so only this setter and the copy constructor
        // change it.
        this.channelNumber = channelNumber;
    }

    /**
     * clearInfoData nulls currentSeek along with minSeek, maxSeek and ntpSeekPosition, so after
     * clearing, all four stay null until set again here.
     */
    @Override
    public void setCurrentSeek(Long currentSeek) {
        this.currentSeek = currentSeek;
    }

    @Override
    public void setMaxSeek(Long maxSeek) {
        this.maxSeek = maxSeek;
    }

    @Override
    public void setMinSeek(Long minSeek) {
        this.minSeek = minSeek;
    }

    @Override
    public void setNtpSeekPosition(Long ntpSeekPosition) {
        this.ntpSeekPosition = ntpSeekPosition;
    }

    @Override
    public void setProgramDuration(Long duration) {
        this.programDuration = duration;
    }

    @Override
    public void setProgramExternalId(String programExternalId) {
        this.programExternalId = programExternalId;
    }

    @Override
    public void setProgramSeekPosition(String programSeekPosition) {
        this.programSeekPosition = programSeekPosition;
    }

    @Override
    public void setProgramStartTime(KompatInstant programStartTime) {
        this.programStartTime = programStartTime;
    }

    @Override
    public void setProgramTitle(String programTitle) {
        this.programTitle = programTitle;
    }

    @Override
    public void setSeekSpeed(Integer seekSpeed) {
        this.seekSpeed = seekSpeed;
    }

    @Override
    public void setStreamTime(KompatInstant streamTime) {
        // streamTime also survives clearInfoData.
        this.streamTime = streamTime;
    }

    @Override
    public void setTimeShiftSeconds(Long timeShiftSeconds) {
        // clearInfoData leaves timeShiftSeconds untouched, so a value set here stays until this
        // setter is called again.
        this.timeShiftSeconds = timeShiftSeconds;
    }

    @Override
    public void setTuneStartTime(KompatInstant tuneStartTime) {
        this.tuneStartTime = tuneStartTime;
    }

    @Override
    public void setTuneUrl(String tuneUrl) {
        this.tuneUrl = tuneUrl;
    }
}
