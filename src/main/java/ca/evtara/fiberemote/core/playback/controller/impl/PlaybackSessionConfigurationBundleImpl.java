/*
 * Immutable holder that implements the bundle interface. The constructor stores four values in
 * final fields, and each getter returns its field unchanged. There is no copying, no null checking
 * and no derived state, so the bundle reflects exactly what the caller passed in.
 */
package ca.evtara.fiberemote.core.playback.controller.impl;

import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfiguration;
import ca.evtara.fiberemote.core.playback.controller.PlaybackSessionConfigurationBundle;
import ca.evtara.fiberemote.core.playback.header.PlaybackNativeDrmHeaderProvider;
import ca.evtara.fiberemote.ticore.playback.session.Playable;
import ca.evtara.fiberemote.ticore.vod.Resolution;

public class PlaybackSessionConfigurationBundleImpl implements PlaybackSessionConfigurationBundle
{
    private final Playable playable;
    private final Resolution resolution;
    private final PlaybackSessionConfiguration playbackSessionConfiguration;
    private final PlaybackNativeDrmHeaderProvider playbackNativeDrmHeaderProvider;

    /**
     * Takes its arguments in the order playable, resolution, configuration, DRM header provider.
     * This differs from the getter order in the interface, but each parameter has a distinct type,
     * so a misordered call fails to compile.
     */
    public PlaybackSessionConfigurationBundleImpl(Playable playable, Resolution resolution, PlaybackSessionConfiguration playbackSessionConfiguration, PlaybackNativeDrmHeaderProvider playbackNativeDrmHeaderProvider)
    {
        this.playable = playable;
        this.resolution = resolution;
        this.playbackSessionConfiguration = playbackSessionConfiguration;
        this.playbackNativeDrmHeaderProvider = playbackNativeDrmHeaderProvider;
    }

    @Override
    public Playable getPlayable()
    {
        return playable;
    }

    @Override
    public PlaybackNativeDrmHeaderProvider getPlaybackNativeDrmHeaderProvider()
    {
        return playbackNativeDrmHeaderProvider;
    }

    @Override
    public PlaybackSessionConfiguration getPlaybackSessionConfiguration()
    {
        return playbackSessionConfiguration;
    }

    @Override
    public Resolution getResolution()
    {
        return resolution;
    }
}
