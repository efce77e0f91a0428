package com.evtara.cts.iptv.companion.sdk.stb;

import com.evtara.cts.iptv.companion.sdk.util.PropertyObservable;
import com.dralanor.scratch.kompat.datetime.KompatInstant;

/**
 * What the tuner of a paired box is playing and where it is seeking.
 */
public interface TunerStatusInfo extends PropertyObservable {

    String getChannelNumber();

    String getProgramTitle();

    KompatInstant getProgramStartTime();

    Long getProgramDuration();

    KompatInstant getTuneStartTime();

    String getTuneUrl();

    Integer getSeekSpeed();

    Long getMinSeek();

    Long getMaxSeek();

    Long getNtpSeekPosition();

    Long getCurrentSeek();

    String getProgramSeekPosition();

    KompatInstant getStreamTime();

    Long getTimeShiftSeconds();

    String getProgramExternalId();

    String getAssetType();

    /**
     * @return how many refreshes are in progress
     */
    Integer getPendingCount();

    /**
     * @return how many refreshes failed in a row
     */
    Integer getErrorCount();
}
