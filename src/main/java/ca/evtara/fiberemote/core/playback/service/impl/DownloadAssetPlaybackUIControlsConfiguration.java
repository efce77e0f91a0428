/*
 * Fixed playback-controls configuration for downloaded assets, shared as a single instance. Seek,
 * skip forward, skip back, pause, start-over and ad skipping report enabled; replay, stop, fast
 * forward, rewind and channel change report disabled. Every answer is a constant, so the object
 * holds no state.
 */
package ca.evtara.fiberemote.core.playback.service.impl;

import ca.evtara.fiberemote.core.playback.service.PlaybackUIControlsConfiguration;

public final class DownloadAssetPlaybackUIControlsConfiguration implements PlaybackUIControlsConfiguration
{

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance,
     * reached through sharedInstance().
     */
    private static final DownloadAssetPlaybackUIControlsConfiguration sharedInstance = new DownloadAssetPlaybackUIControlsConfiguration();

    public static PlaybackUIControlsConfiguration sharedInstance()
    {
        return sharedInstance;
    }

    private DownloadAssetPlaybackUIControlsConfiguration()
    {
    }

    @Override
    public boolean isReplayEnabled()
    {
        return false;
    }

    @Override
    public boolean isStopEnabled()
    {
        return false;
    }

    @Override
    public boolean isSeekEnabled()
    {
        return true;
    }

    @Override
    public boolean isFastForwardEnabled()
    {
        return false;
    }

    @Override
    public boolean isSkipForwardEnabled()
    {
        return true;
    }

    @Override
    public boolean isRewindEnabled()
    {
        return false;
    }

    @Override
    public boolean isSkipBackEnabled()
    {
        return true;
    }

    @Override
    public boolean isPauseEnabled()
    {
        return true;
    }

    @Override
    public boolean isStartOverEnabled()
    {
        return true;
    }

    @Override
    public boolean isChannelChangeEnabled()
    {
        return false;
    }

    @Override
    public boolean isSkipAdvertisementEnabled()
    {
        return true;
    }

}
