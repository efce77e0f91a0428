/*
 * Chromecast channel-up action that targets the handheld service's next channel for the Chromecast
 * watchable device type and hands it to the base class for playback.
 */
package ca.evtara.fiberemote.core.media.control.action.impl.chromecast;

import ca.evtara.fiberemote.core.epg.EpgChannel;
import ca.evtara.fiberemote.core.media.output.MediaOutputTarget;
import ca.evtara.fiberemote.core.media.player.MediaPlayer;
import ca.evtara.fiberemote.core.stb.HandheldService;
import ca.evtara.fiberemote.core.stb.WatchableDeviceType;

public class ChromecastMediaControlChannelUpAction extends ChromecastMediaControlChannelChangeAction
{
    private final HandheldService handheldService;

    public ChromecastMediaControlChannelUpAction(MediaPlayer.Provider mediaPlayerProvider, HandheldService handheldService)
    {
        super(mediaPlayerProvider);
        this.handheldService = handheldService;
    }

    @Override
    protected EpgChannel targetChannel()
    {
        // The device type comes from the Chromecast output target type, so the lookup uses that
        // device's channel position; a null result makes the base execute resolve false.
        return handheldService.getNextChannel(WatchableDeviceType.from(MediaOutputTarget.Type.CHROMECAST));
    }
}
