/*
 * Declares one boolean switch for each playback control, including pause, seek, the skips, start
 * over, stop and channel change. The skip-advertisement switch is deprecated.
 */
package ca.evtara.fiberemote.core.playback.service;

public interface PlaybackUIControlsConfiguration
{
    boolean isPauseEnabled();

    boolean isSeekEnabled();

    boolean isRewindEnabled();

    boolean isSkipBackEnabled();

    boolean isFastForwardEnabled();

    boolean isSkipForwardEnabled();

    boolean isStartOverEnabled();

    boolean isReplayEnabled();

    boolean isStopEnabled();

    boolean isChannelChangeEnabled();

    @Deprecated
    boolean isSkipAdvertisementEnabled();
}
