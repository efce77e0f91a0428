/*
 * Defines what callers can ask of the current playback: the playable item, seek bar texts and
 * ratio, seek speed, durations, tuned channel or schedule item, and capability flags. States are
 * Serializable and are updated in place through refresh with the latest STB service.
 */
package ca.evtara.fiberemote.core.stb.state;

import ca.evtara.fiberemote.core.accessibility.AccessibleString;
import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.epg.EpgScheduleItem;
import ca.evtara.fiberemote.core.stb.StbService;
import ca.evtara.fiberemote.core.vod.entity.VodAsset;
import ca.evtara.fiberemote.ticore.playback.session.Playable;

import java.io.Serializable;

public interface PlaybackState extends Serializable {

    enum PlayableType {
        NONE,
        VOD,
        PVR,
        LIVE
    }

    Playable getPlayable();

    /**
     * The implementations here either swap in the given service or ignore it.
     */
    void refresh(StbService stbService);

    AccessibleString startText();

    AccessibleString currentText();

    AccessibleString endText();

    float currentSeekBarPercentage();

    int currentSeekSpeed();

    boolean isFromStb();

    EpgScheduleItem getCurrentlyPlayingScheduleItem();

    EpgChannel getTunedChannel();

    VodAsset vodAsset();

    long getRemainingDurationInSeconds();

    long durationInSeconds();

    boolean isReplayable();

    boolean isRestartable();

    boolean isPlayable();

    boolean isLive();

    String getExternalId();
}
