/*
 * Playback controls configuration in which every control reports disabled except channel change,
 * which follows the live-playback flag set at construction. Equality and hash code depend only on
 * that flag, so any two instances with the same flag compare equal.
 */
package ca.evtara.fiberemote.core.playback.service.impl;

import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;

public class NoControlEnabledPlaybackUIControlsConfiguration implements PlaybackUIControlsConfiguration
{
    private final boolean isLivePlayback;

    public NoControlEnabledPlaybackUIControlsConfiguration(boolean isLivePlayback)
    {
        this.isLivePlayback = isLivePlayback;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NoControlEnabledPlaybackUIControlsConfiguration that = (NoControlEnabledPlaybackUIControlsConfiguration) o;

        return isLivePlayback == that.isLivePlayback;
    }

    @Override
    public int hashCode()
    {
        // Gives 1 for live playback and 0 otherwise, in line with equals, which compares only the
        // flag.
        return (isLivePlayback ? 1 : 0);
    }

    @Override
    public boolean isChannelChangeEnabled()
    {
        // Channel change is the one control that can be enabled, and only for live playback.
        return isLivePlayback;
    }

    @Override
    public boolean isStartOverEnabled()
    {
        // This control and every one after it return false whatever the flag holds.
        return false;
    }

    @Override
    public boolean isPauseEnabled()
    {
        return false;
    }

    @Override
    public boolean isRewindEnabled()
    {
        return false;
    }

    @Override
    public boolean isFastForwardEnabled()
    {
        return false;
    }

    @Override
    public boolean isSeekEnabled()
    {
        return false;
    }

    @Override
    public boolean isStopEnabled()
    {
        return false;
    }

    @Override
    public boolean isSkipForwardEnabled()
    {
        return false;
    }

    @Override
    public boolean isSkipBackEnabled()
    {
        return false;
    }

    @Override
    public boolean isSkipAdvertisementEnabled()
    {
        return false;
    }

    @Override
    public boolean isReplayEnabled()
    {
        return false;
    }
}
