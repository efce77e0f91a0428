/*
 * Enumerates the kinds of playback session, each carrying the type code that getKey and
 * getTypeCode return. It answers category questions about a session through identity checks on the
 * constant. Several categories overlap: VOD_PLAYLIST counts as live, DOWNLOADED counts as NPVR,
 * and RESTART and LOOKBACK both count as timeshift.
 */
package ca.evtara.fiberemote.ticore.playback.model;

import com.dralanor.scratch.core.entity.SCRATCHKeyType;

public enum PlaybackSessionType implements SCRATCHKeyType {

    NONE("NONE"),
    CHANNEL("LIVE"),
    NPVR("NPVR"),
    /**
     * RESTART and LOOKBACK share the code TIMESHIFT, just as VOD and TRAILER share VOD, so a code
     * alone cannot tell those pairs apart.
     */
    RESTART("TIMESHIFT"),
    LOOKBACK("TIMESHIFT"),
    VOD("VOD"),
    TRAILER("VOD"),
    VOD_PLAYLIST("VOD_PLAYLIST"),
    DOWNLOADED("DOWNLOADED");

    private final String typeCode;

    PlaybackSessionType(String typeCode) {
        this.typeCode = typeCode;
    }

    public boolean isLivePlaybackSessionType() {
        return this == CHANNEL || isLoopChannelPlaybackSessionType();
    }

    public boolean isLocalPlaybackSessionType() {
        return this == DOWNLOADED;
    }

    public boolean isRestartPlaybackSessionType() {
        return this == RESTART;
    }

    public boolean isTimeshiftPlaybackSessionType() {
        return this == RESTART || this == LOOKBACK;
    }

    public boolean isVodPlaybackSessionType() {
        return this == VOD;
    }

    public boolean isTrailerPlaybackSessionType() {
        return this == TRAILER;
    }

    public boolean isLoopChannelPlaybackSessionType() {
        return this == VOD_PLAYLIST;
    }

    public boolean isNpvrPlaybackSessionType() {
        return this == NPVR || this == DOWNLOADED;
    }

    /**
     * True for CHANNEL, VOD_PLAYLIST and RESTART, but not for LOOKBACK.
     */
    public boolean isLiveOrRestartPlaybackSessionType() {
        return isLivePlaybackSessionType() || isRestartPlaybackSessionType();
    }

    /**
     * @return true if the session is related to a Vod, Npvr or Startover
     */
    public boolean supportsLocalBookmarks() {
        // Also true for DOWNLOADED and LOOKBACK; false for TRAILER, CHANNEL, VOD_PLAYLIST and
        // NONE.
        return isVodPlaybackSessionType() || isNpvrPlaybackSessionType() || isTimeshiftPlaybackSessionType();
    }

    /**
     * @return Enum key string
     */
    @Override
    public String getKey() {
        return typeCode;
    }

    public String getTypeCode() {
        return typeCode;
    }
}
